package com.VELDALIA.listen.view;

/**
 * Submit of the sign-in dialog (the mobile number typed in).
 */
public interface SignInDialogListener {
	void onSubmit(String mobile);
}
