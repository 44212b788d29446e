/*
 * Forwards the search home request result to the activity's handler. The JSON is Base64-encoded
 * and sent as 44545, and a failure is logged and sent as 44546 with its error text.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import com.VELDALIA.listen.account.Utility;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import org.json.JSONObject;

// 搜索界面的请求回调JsonObjectCallback
class SearchJsCallback implements ResultListener {

	final SearchActivity activity;
	
	SearchJsCallback(SearchActivity paramSearchActivity){
		this.activity = paramSearchActivity;
	}
	
	public void handleResponse(JSONObject paramJSONObject, Bundle paramBundle) {
		Message msg = Message.obtain();
		// The encoded text is later embedded in a single-quoted ajaxSearchmain('...') call in
		// SearchWebViewClient.
		msg.obj = Utility.base64Encode(paramJSONObject.toString());
		msg.what = 44545;
		this.activity.handler.sendMessage(msg);
		LogUtil.error("onReceive-搜索首页", paramJSONObject.toString());
	}
	
	public void onReceive(Object data, Bundle params) {
		handleResponse((JSONObject)data, params);
	}

	public void onReceiveFailed(int responseCode, String errorText) {
		LogUtil.error("onReceiveFailed-搜索首页", errorText);
		Message msg = Message.obtain();
		msg.what = 44546;
		// SearchHandler's 44546 case does not read obj, so the error text only appears in the log.
		msg.obj = errorText;
		this.activity.handler.sendMessage(msg);
	}
}
