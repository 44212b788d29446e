/*
 * Turns the outcome of a sign request into broadcasts from the manager's activity. Success sends
 * the Sign.Receive action. Failure sends Sign.Failed and starts a retroactive post carrying the
 * constructor's extras.
 */
package com.VELDALIA.listen.payment;

import android.content.Intent;
import android.os.Bundle;

import com.VELDALIA.listen.pay.TingOtherService;

import app.request.listener.ResultListener;

import org.json.JSONObject;

class SignBroadcastCallback implements ResultListener {
	
	final PaymentOrder manager;
	private final Bundle extras;
	
	SignBroadcastCallback(PaymentOrder manager, Bundle extras) {
		this.manager = manager;
		this.extras = extras;
	}
	
	public void sendSignBroadcast(JSONObject object, Bundle params) {
		Intent intent = new Intent();
		// Neither the JSON result nor params is put into the intent, so receivers see only the
		// action.
		intent.setAction("com.android.action.Sign.Receive");
		manager.activity.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Object object, Bundle params) {
		// The cast throws ClassCastException if the result is not a JSONObject.
		sendSignBroadcast((JSONObject) object, params);
		
	}

	@Override
	public void onReceiveFailed(int errorCode, String info) {
		Intent intent = new Intent();
		intent.setAction("com.android.action.Sign.Failed");
		manager.activity.sendBroadcast(intent);
		TingOtherService.startPost(manager.activity,
				"com.android.action.ting.other.service.post_data",
				"retroactive", extras);
	}
	
}
