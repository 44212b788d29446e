/*
 * Receives the result of the async subject request and posts it to SubjectFragment's handler. A
 * response becomes the data code, carrying the JSON text after Utility.base64Encode. A failure
 * becomes the failure code, carrying the failure text.
 */
package com.VELDALIA.listen.fragment;

import android.os.Bundle;
import android.os.Message;

import com.VELDALIA.listen.account.Utility;

import app.request.listener.ResultListener;

import org.json.JSONObject;

class SubjectCallback implements ResultListener {

	final SubjectFragment owner;

	SubjectCallback(SubjectFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Object respObj, Bundle bundle) {
		// respObj has to be a JSONObject for this cast to succeed.
		handleResponse((JSONObject) respObj, bundle);
	}

	public void handleResponse(JSONObject rsp, Bundle bundle) {
		Message msg = Message.obtain();
		msg.obj = Utility.base64Encode(rsp.toString());
		msg.what = 43800;
		// The handler runs the WebView steps on its own looper, whichever thread delivers this.
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onReceiveFailed(int resultCode, String failMsg) {
		Message msg = Message.obtain();
		msg.what = 43801;
		msg.obj = failMsg;
		owner.handler.sendMessage(msg);
	}
}
