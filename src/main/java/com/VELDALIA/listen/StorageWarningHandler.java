/*
 * Shows the low-storage prompt for a download. Messages 1 and 2 carry the AudioChapter in obj and
 * open a confirm dialog as a system alert window, stored in host.mainView. Its confirm listener
 * receives the chapter with the external card info for message 1 and the internal card info for
 * message 2. Message 3 only shows a toast.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.account.SdCardInfo;
import com.VELDALIA.listen.account.StorageDetector;
import com.VELDALIA.listen.view.ConfirmDialog;

class StorageWarningHandler extends Handler {
	final ApplicationInfo host;

	StorageWarningHandler(ApplicationInfo app) {
		this.host = app;
	}

	@Override
	public void handleMessage(Message msg) {
		// Both card infos are read before the switch, so either dialog case can hand its card to
		// the listener.
		final SdCardInfo internal = host.storageManager.getCardInfo(StorageDetector.KEY_INTERNAL);
		final SdCardInfo external = host.storageManager.getCardInfo(StorageDetector.KEY_EXTERNAL);
		AudioChapter audioChapter = null;
		switch (msg.what) {
		case 1:
			audioChapter = (AudioChapter) msg.obj;
			host.mainView = new ConfirmDialog(host, "提示",
					"您的存储卡空间不足，点击“继续下载”为您切换到其它可用的存储空间", "取消下载", "继续下载");
			// The window type is set before show() so it applies when the dialog window is added.
			host.mainView.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			host.mainView.show();
			host.mainView.setConfirmListener(new SwitchStorageClickListener(host, external,
					audioChapter));
			host.mainView
					.setDismissListener(new DismissDialogClickListener(host));
			break;
		case 2:
			audioChapter = (AudioChapter) msg.obj;
			host.mainView = new ConfirmDialog(host, "提示",
					"您的存储卡空间不足，点击“继续下载”为您切换到其它可用的存储空间", "取消下载", "继续下载");
			host.mainView.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			host.mainView.show();
			host.mainView.setConfirmListener(new SwitchStorageClickListener(host, internal,
					audioChapter));
			host.mainView
					.setDismissListener(new DismissDialogClickListener(host));
			break;
		case 3:
			Toast.makeText(host, "存储空间不足", Toast.LENGTH_SHORT).show();
		}
	}
}
