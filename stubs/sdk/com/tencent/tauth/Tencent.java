// Stand-in for Tencent QQ Connect's Tencent (QQ sign-in). There is no QQ service: login answers
// at once, on the calling thread, with IUiListener.onError, so sign-in never happens and no
// session (token, open id) is ever kept.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError("QQ登录不可用", "QQ sign-in is not available (stand-in)"));
	}

	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(String openId) {
	}
}
