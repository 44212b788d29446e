package com.VELDALIA.listen.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog at a time: showProgress opens it, dismissProgress closes it.
 */
public class ImageUtil {
	private static ProgressDialog progressDialog;

	public static void showProgress(Activity activity, String title, String message) {
		dismissProgress();
		progressDialog = ProgressDialog.show(activity, title, message);
	}

	public static void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
