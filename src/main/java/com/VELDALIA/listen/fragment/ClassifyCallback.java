/*
 * Receives the result of the async classify request and passes it to the fragment's handler as a
 * Message. A response becomes the handler's data code, carrying the JSON text after
 * Utility.base64Encode. A failure becomes its failure code, carrying the failure text.
 */
package com.VELDALIA.listen.fragment;

import android.os.Bundle;
import android.os.Message;

import com.VELDALIA.listen.account.Utility;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import org.json.JSONObject;

class ClassifyCallback implements ResultListener {

	final ClassifyFragment owner;

	ClassifyCallback(ClassifyFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Object respObj, Bundle bundle) {
		// respObj has to be a JSONObject; any other type fails this cast before a message is
		// posted.
		handleResponse((JSONObject) respObj, bundle);
	}

	public void handleResponse(JSONObject rsp, Bundle bundle) {
		Message msg = Message.obtain();
		msg.obj = Utility.base64Encode(rsp.toString());
		msg.what = 43542;
		// Posting through the handler moves the WebView work onto the handler's looper, whichever
		// thread runs this callback.
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onReceiveFailed(int resultCode, String failMsg) {

		LogUtil.error("onReceiveFailed",failMsg);

		Message msg = Message.obtain();
		msg.what = 43545;
		msg.obj = failMsg;
		owner.handler.sendMessage(msg);
	}
}
