/*
 * Accepts sign-data results and discards them. Success casts the result and passes it to an empty
 * method, and failure does nothing.
 */
package com.VELDALIA.listen.payment;

import android.os.Bundle;

import app.request.listener.ResultListener;

import org.json.JSONObject;

class SignDataCallback implements ResultListener {
	
	final PaymentOrder manager;
	
	SignDataCallback(PaymentOrder manager) {
		this.manager = manager;
	}
	
	public void onSignData(JSONObject object, Bundle params) {
	}

	@Override
	public void onReceive(Object object, Bundle params) {
		onSignData((JSONObject) object, params);
		
	}

	@Override
	public void onReceiveFailed(int errorCode, String info) {
	}
	
}
