/*
 * Forwards the recommend-app request result to the activity's handler. Success goes as message
 * 43543 carrying the Base64-encoded JSON text, and failure as 44581 with the response code.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import com.VELDALIA.listen.account.Utility;

import app.request.listener.ResultListener;

import org.json.JSONObject;

// 推荐应用界面的请求回调JsonObjectCallback
class RecommendAppJsCallback implements ResultListener {

	final RecommendAppActivity activity;
	
	RecommendAppJsCallback(RecommendAppActivity paramRecommendAppActivity) {
		this.activity = paramRecommendAppActivity;
	}

	public void handleResponse(JSONObject paramJSONObject, Bundle paramBundle) {
		
		Message msg = Message.obtain();
		msg.what = 43543;
		// The encoded text is later placed inside a single-quoted appRecommend('...') JavaScript
		// call by RecommendAppWebViewClient, so the raw JSON is not inserted there.
		msg.obj = Utility.base64Encode(paramJSONObject.toString());
		this.activity.handler.sendMessage(msg);
	
	}
	
	public void onReceive(Object data, Bundle params) {
		// The cast expects the request layer to deliver a JSONObject; any other type throws
		// ClassCastException.
		handleResponse((JSONObject)data, params);
	}

	public void onReceiveFailed(int responseCode, String errorText) {
		Message msg = Message.obtain();
		msg.what = 44581;
		// The handler reads arg1 (-15 shows the no-data toast); obj carries the error text.
		msg.arg1 = responseCode;
		msg.obj = errorText;
		this.activity.handler.sendMessage(msg);
	}
}
