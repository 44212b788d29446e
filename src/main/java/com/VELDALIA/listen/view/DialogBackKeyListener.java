/*
 * Dismisses the given dialog when key code 4 (the Android back key) arrives and reports it
 * consumed; other keys pass through unhandled.
 */
package com.VELDALIA.listen.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
	final LoadingDialog2 dialog;

	DialogBackKeyListener(LoadingDialog2 loadingDialog) {
		dialog = loadingDialog;
	}

	@Override
	public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
		boolean intercept = false;
		// Dismissing here closes the dialog even when it was made non-cancelable, and because
		// dismiss is used rather than cancel, no cancel listener runs.
		if (keyCode == 4) {
			di.dismiss();
			intercept = true;
		}
		return intercept;
	}
}
