/*
 * After an account step finishes, records a keep_Login event at most once per 86400000 ms (one
 * day), by storing the time it last fired, then fetches user info on every call.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.callback.AccountCallback;

class DailyLoginCallback implements AccountCallback {
	final MainActivity activity;

	DailyLoginCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onFinish() {
		long kTm = System.currentTimeMillis();
		if (kTm - AppSettings.getKeepLoginStartTime() > 86400000) {
			StatsAgent.getInstance()
					.recordEvent(activity, "keep_Login");
			AppSettings.setKeepLoginStartTime(kTm);
		}
		AppSettings.fetchUserInfo(null, null);
	}
}
