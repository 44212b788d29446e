/*
 * Forwards an activity-data request result to MineActActivity's handler. A JSON response is turned
 * into a string, passed through Utility.base64Encode and posted as 43543. A failure posts its
 * message as 44581.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.request.listener.ResultListener;

import com.VELDALIA.listen.account.Utility;

import org.json.JSONObject;

class ActivityDataCallback implements ResultListener {
	final MineActActivity activity;
	
	ActivityDataCallback(MineActActivity activity) { 
		this.activity =activity;
	}
	
	public void handleResponse(final JSONObject data, Bundle headers) {
		Message msg = Message.obtain();
		msg.what = 43543;
		msg.obj = Utility.base64Encode(data.toString());
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onReceive(Object data, Bundle headers) {
		// Casts without a check, so data must be a JSONObject.
		handleResponse((JSONObject) data, headers);
	}

	@Override
	public void onReceiveFailed(int code, String message) {
		Message msg = Message.obtain();
		msg.what = 44581;
		msg.obj = message;
		activity.handler.sendMessage(msg);
	}
}
