package com.VELDALIA.listen;

import com.VELDALIA.listen.callback.AccountCallback;
import com.VELDALIA.listen.account.AppSettings;

class LoginTask implements AccountCallback {
	final MineLoginActivity activity;
	private final String username;
	private final String password;
	LoginTask(MineLoginActivity activity, String username, String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onFinish() {
		// The credentials are held by the task and sent only when onFinish() is called. The response
		// goes to LoginResponseCallback.
		AppSettings.loginWithCredentials(username, password, new LoginResponseCallback(this));
	}
}
