/*
 * Closes the given loading dialog when message 1 arrives, which LoginTimerTask posts.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;

import com.VELDALIA.listen.view.LoadingDialog2;

class LoginDialogHandler extends Handler {
	final MineLoginActivity activity;
	private final LoadingDialog2 dialog;
	LoginDialogHandler(MineLoginActivity activity, LoadingDialog2 dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// While the activity is finishing, the dialog is left alone.
			if (!activity.isFinishing())
				dialog.dismiss();
		}
	}
}
