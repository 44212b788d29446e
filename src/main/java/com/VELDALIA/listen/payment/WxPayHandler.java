package com.VELDALIA.listen.payment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Messages of the WeChat payment: 22 the payment succeeded and the account is being refreshed;
 * then, from AppSettings.fetchUserInfo, 1 the balance rose, -2 it did not, -1 the refresh failed.
 */
class WxPayHandler extends Handler {

	final WxPayHelper helper;

	WxPayHandler(WxPayHelper helper) {
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 22:
			break;
		case 1:
			dismissLoading();
			helper.requestRetroactive();
			if (helper.payCallback != null) {
				helper.payCallback.onTypeUpdate(1);
				helper.payCallback.onRefreshRequested();
				helper.payCallback.onPlaybackDone();
			}
			break;
		case -2:
			dismissLoading();
			if (helper.payCallback != null) {
				helper.payCallback.onTypeUpdate(-2);
				helper.payCallback.onPlaybackDone();
			}
			break;
		case -1:
			dismissLoading();
			Toast.makeText(helper.activity, "更新用户信息失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void dismissLoading() {
		if (helper.loading != null && helper.loading.isShowing()) {
			helper.loading.dismiss();
		}
	}
}
