package com.VELDALIA.listen.payment;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import com.VELDALIA.listen.pay.TingOtherService;

import app.request.listener.ResultListener;

/**
 * Reply of "retroactive" after a WeChat payment: the sign-in page is told by broadcast; a failed
 * request is queued for TingOtherService to re-send.
 */
class RetroactiveCallback implements ResultListener<JSONObject> {

	final WxPayHelper helper;
	private final Bundle params;

	RetroactiveCallback(WxPayHelper helper, Bundle params) {
		this.helper = helper;
		this.params = params;
	}

	@Override
	public void onReceive(JSONObject json, Bundle headers) {
		Intent intent = new Intent();
		intent.setAction("com.android.action.Sign.Receive");
		helper.activity.sendBroadcast(intent);
	}

	@Override
	public void onReceiveFailed(int errorCode, String info) {
		Intent intent = new Intent();
		intent.setAction("com.android.action.Sign.Failed");
		helper.activity.sendBroadcast(intent);
		TingOtherService.startPost(helper.activity,
				"com.android.action.ting.other.service.post_data", "retroactive", params);
	}
}
