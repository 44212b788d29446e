package com.VELDALIA.listen.callback;

/**
 * Called when an account step (login, daily check-in, account load) is done.
 */
public interface AccountCallback {
	void onFinish();
}
