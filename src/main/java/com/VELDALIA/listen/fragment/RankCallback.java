/*
 * Receives the result of the async rank request and posts it to RankFragment's handler. A response
 * becomes the data code, carrying the JSON text after Utility.base64Encode. A failure is logged
 * and posted as the failure code, carrying the failure text.
 */
package com.VELDALIA.listen.fragment;

import android.os.Bundle;
import android.os.Message;

import com.VELDALIA.listen.account.Utility;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import org.json.JSONObject;

class RankCallback implements ResultListener {

	final RankFragment owner;

	RankCallback(RankFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Object respObj, Bundle bundle) {
		// respObj must be a JSONObject; any other type fails this cast.
		handleResponse((JSONObject) respObj, bundle);
	}

	public void handleResponse(JSONObject rsp, Bundle bundle) {
		Message msg = Message.obtain();
		msg.obj = Utility.base64Encode(rsp.toString());
		msg.what = 41121;
		// Going through the handler puts the WebView work on the handler's looper, whatever thread
		// calls back.
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onReceiveFailed(int resultCode, String failMsg) {

		LogUtil.error("onReceiveFailed-排行首页", failMsg);
		Message msg = Message.obtain();
		msg.what = 41122;
		msg.obj = failMsg;
		owner.handler.sendMessage(msg);
	}
}
