/*
 * Click listener that closes the ConfirmDialog2 it was built with. FindPasswordHandler passes it
 * to that dialog's setConfirmButton.
 */
package com.VELDALIA.listen;

import android.view.View;

import com.VELDALIA.listen.view.ConfirmDialog2;

class DialogDismissListener implements View.OnClickListener{
	final FindPasswordHandler findPasswordHandler;
	private final ConfirmDialog2 dialog;
	DialogDismissListener(FindPasswordHandler findPasswordHandler,
			ConfirmDialog2 dialog) {
		this.findPasswordHandler = findPasswordHandler;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismissDialog();
	}

}
