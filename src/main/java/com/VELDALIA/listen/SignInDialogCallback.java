/*
 * Forwards the mobile number submitted in the sign-in dialog to MineSignInActivity.submitMobile,
 * reaching the activity through the handler that created the dialog.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.view.SignInDialogListener;

/**
 * 对话框回调
 */
class SignInDialogCallback implements SignInDialogListener {
    final SignInHandler handler;

    SignInDialogCallback(SignInHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSubmit(String mobile) {
        handler.activity.submitMobile(mobile);
    }
}
