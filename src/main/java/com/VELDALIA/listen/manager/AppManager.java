package com.VELDALIA.listen.manager;

import android.app.Activity;

import app.log.LogUtil;

/**
 * Keeps the activity that started the guest login and marks the time its wait began.
 */
public class AppManager {
	private static AppManager instance;

	private Activity activity;
	private long waitStart;

	private AppManager() {
	}

	public static synchronized AppManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new AppManager();
		}
		instance.activity = activity;
		return instance;
	}

	public void startWaiting() {
		waitStart = System.currentTimeMillis();
		LogUtil.debug("AppManager", activity.getClass().getSimpleName() + " waiting since " + waitStart);
	}
}
