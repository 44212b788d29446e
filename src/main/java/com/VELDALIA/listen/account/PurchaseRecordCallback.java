/*
 * Forwards a purchase-record request result to a Handler. Success posts what 40978 with the JSON
 * as obj, and failure posts 40977, the same codes CheckUpdateCallback uses.
 */
package com.VELDALIA.listen.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.request.listener.ResultListener;
import app.log.LogUtil;

import org.json.JSONObject;

class PurchaseRecordCallback implements ResultListener {
	
	private final Handler handler;

	PurchaseRecordCallback(Handler handler) {
		this.handler = handler;
	}
		
	public void onPurchaseRecord(JSONObject result, Bundle args) {

		Message message = new Message();
		message.what = 40978;
		message.obj = result;
		handler.sendMessage(message);
		// The result is logged only after the message is sent, so the handler may already be
		// processing it.
		LogUtil.error("购买记录", result.toString());
	}

	@Override
	public void onReceive(Object result, Bundle args) {
		onPurchaseRecord((JSONObject)result,args);		
	}
	
	@Override
	public void onReceiveFailed(int statusCode, String errorMessage) {
		Message message = new Message();
		message.what = 40977;
		handler.sendMessage(message);
	}
}
