/*
 * Connects the application to the download service once the service is bound. On connect it starts
 * the application's background task and registers listeners for download state changes and memory
 * checks. On disconnect it removes only the state listener.
 */
package com.VELDALIA.listen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.log.LogUtil;

import cn.welmeza.Welmeza;
import cn.welmeza.media.download.DownloadTaskManager;

class DownloadServiceConnection implements ServiceConnection{
	final ApplicationInfo application;
	DownloadServiceConnection(ApplicationInfo application) {
		this.application = application;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		application.startBackgroundTask();
		LogUtil.error("service", "服务启动了");
		Welmeza.DownloadManager
				.setOnStateChange(new DownloadStateListener(application,
						application));
		 DownloadTaskManager.setCheckMemoryListener(new
		 ChapterMemoryCheckListener(this));
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The memory-check listener set on connect stays registered.
		Welmeza.DownloadManager.setOnStateChange(null);
	}
	
}
