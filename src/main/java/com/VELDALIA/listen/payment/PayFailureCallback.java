package com.VELDALIA.listen.payment;

import android.os.Bundle;

import org.json.JSONObject;

import app.log.LogUtil;
import app.request.listener.ResultListener;

/**
 * Reply of "payFailureCallback" after a failed WeChat payment; nothing is read from it.
 */
class PayFailureCallback implements ResultListener<JSONObject> {

	final WxPayHelper helper;

	PayFailureCallback(WxPayHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onReceive(JSONObject json, Bundle params) {
		LogUtil.error("WxPayHelper", "payFailureCallback->" + json);
	}

	@Override
	public void onReceiveFailed(int errorCode, String info) {
		LogUtil.error("WxPayHelper", "payFailureCallback failed->" + info);
	}
}
