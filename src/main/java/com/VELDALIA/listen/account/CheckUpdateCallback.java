/*
 * Turns the result of an update-check request into a Handler message. Success sends what 40978
 * with the JSON as obj, and failure sends 40977 with no payload. Before posting, a success may
 * refresh the VIP level from the request's "vip" argument.
 */
package com.VELDALIA.listen.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.request.listener.ResultListener;
import app.log.LogUtil;

import org.json.JSONObject;

class CheckUpdateCallback implements ResultListener {
	
	private final Handler handler;

	CheckUpdateCallback(Handler handler) {
		this.handler = handler;
	}
		
	public void onCheckUpdateResult(JSONObject result, Bundle args) {
		LogUtil.error("onReceive", "checkupdate>>>>>");
		// The level is updated unless the stored VIP flag is "1" and isRepeat is also true.
		if(!AppSettings.getVip().equals("1") || !AppSettings.isRepeat())
		{
		AppSettings.updateVipFromLevel(args.getString("vip"));
		}
		Message message = new Message();
		message.what = 40978;
		message.obj = result;
		LogUtil.error("版本更新的数据", result+">>>>>");
		handler.sendMessage(message);
	}

	@Override
	public void onReceive(Object result, Bundle args) {
		onCheckUpdateResult((JSONObject)result,args);		
	}
	
	@Override
	public void onReceiveFailed(int statusCode, String errorMessage) {
		LogUtil.error("onReceiveFailed", "checkupdate>>>>>");
		Message message = new Message();
		message.what = 40977;
		handler.sendMessage(message);
	}
}
