/*
 * Reports the open-id login step to MineLoginActivity through UIHandler. On failure it posts 17.
 * On success it posts 309 and then runs AppSettings.runUrlTask with the cached token.
 */
package com.VELDALIA.listen;

import android.os.Message;

import cn.sharesdk.framework.utils.UIHandler;

import com.VELDALIA.listen.callback.OpenIdListener;
import com.VELDALIA.listen.account.AppSettings;

class ThirdPartyLoginCallback implements OpenIdListener {

	final MineLoginActivity activity;
	ThirdPartyLoginCallback(MineLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		Message msg = Message.obtain();
		msg.what = 17;
		UIHandler.sendMessage(msg, activity);
	}

	@Override
	public void onSuccess() {
		Message msg = Message.obtain();
		msg.what = 309;
		UIHandler.sendMessage(msg, activity);
		AppSettings.runUrlTask(AppSettings.getCachedToken(), activity);
	}

}
