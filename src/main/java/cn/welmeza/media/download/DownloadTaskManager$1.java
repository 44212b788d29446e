package cn.welmeza.media.download;

import android.widget.Toast;

class DownloadTaskManager$1 implements Runnable {
	
	final DownloadTaskManager manager;

	DownloadTaskManager$1(DownloadTaskManager downloadtaskmanager) {
		manager = downloadtaskmanager;
	}

	public void run() {
		// Shown when the download folder cannot be created; duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(manager.ctx, "无法创建下载文件夹，请检查存储卡", 0).show();
	}
}
