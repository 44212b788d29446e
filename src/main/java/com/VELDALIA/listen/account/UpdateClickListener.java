/*
 * Handles the buttons of the update prompt and listens to ApkManager's download. Any button closes
 * the dialog; only the confirm button starts the download of the given URL, with this object as
 * its progress listener.
 */
package com.VELDALIA.listen.account;

import com.VELDALIA.listen.R;
import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import cn.welmeza.util.apk.ApkManager;
import cn.welmeza.util.apk.listener.ApkDownloadProgressListener;

import com.VELDALIA.listen.view.ConfirmDialog2;

/**
 * The update prompt's buttons: confirm downloads the new version with ApkManager, which opens the
 * installer when the file is complete.
 */
class UpdateClickListener implements View.OnClickListener, ApkDownloadProgressListener {

	private final Activity activity;
	private final ConfirmDialog2 dialog;
	private final String url;

	UpdateClickListener(Activity activity, ConfirmDialog2 dialog, String url) {
		this.activity = activity;
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes for either button, so cancel needs no case of its own.
		dialog.dismissDialog();
		if (v.getId() == R.id.loginOk) {
			Toast.makeText(activity, "正在下载新版本", Toast.LENGTH_SHORT).show();
			ApkManager.getInstance().apkupdate(activity, url, this);
		}
	}

	/**
	 * Progress and completion show nothing to the user; of the three download callbacks, only an
	 * error produces a message.
	 */
	@Override
	public void onProgress(int percent) {
	}

	@Override
	public void onFinish(boolean success) {
	}

	@Override
	public void onError(int errorcode, String message) {
		// The error code and message are not shown; the user only sees a generic failure toast.
		Toast.makeText(activity, "下载失败,请重试", Toast.LENGTH_SHORT).show();
	}
}
