/*
 * Receives the result of a later-page request from requestPage and posts it to SubjectFragment's
 * handler. The paging data code carries the JSON text after Utility.base64Encode. The paging
 * failure code carries the failure text, so the handler can update the shown page without
 * reloading it.
 */
package com.VELDALIA.listen.fragment;

import android.os.Bundle;
import android.os.Message;

import com.VELDALIA.listen.account.Utility;

import app.request.listener.ResultListener;

import org.json.JSONObject;

class SubjectPageCallback implements ResultListener {

	final SubjectFragment owner;

	SubjectPageCallback(SubjectFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Object respObj, Bundle bundle) {
		// respObj must be a JSONObject, or this cast fails.
		handleResponse((JSONObject) respObj, bundle);
	}

	public void handleResponse(JSONObject rsp, Bundle bundle) {
		Message msg = Message.obtain();
		msg.what = 44582;
		// Same encoding as the first-page callback, so the page script receives both in one
		// format.
		msg.obj = Utility.base64Encode(rsp.toString());
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onReceiveFailed(int resultCode, String failMsg) {
		Message msg = Message.obtain();
		msg.what = 44583;
		msg.obj = failMsg;
		owner.handler.sendMessage(msg);
	}
}
