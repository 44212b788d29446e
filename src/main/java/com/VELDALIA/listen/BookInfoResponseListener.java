/*
 * Turns a book-info response into an AudioBook and posts it to the activity's handler as message
 * -1385, the code MediaPlayHandler's case uses to build the pager. A JSON error or a failed
 * request posts -1384 with the error text instead. onReceive needs its result to be a JSONObject,
 * since it casts before parsing.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import cn.welmeza.data.model.AudioBook;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogUtil;
import app.request.listener.ResultListener;

class BookInfoResponseListener implements ResultListener {
	final MediaPlayAct activity;

	BookInfoResponseListener(MediaPlayAct mediaPlayAct) {
		activity = mediaPlayAct;
	}

	public void onJsonResponse(JSONObject response, Bundle requestParams) {
		try {
			// The book sits at content.bookinfo; a missing level throws JSONException and lands in
			// the catch.
			JSONObject content = response.getJSONObject("content");
			JSONObject bookObj = content.getJSONObject("bookinfo");
			LogUtil.error("----XXXX-----", bookObj.toString());
			Message msg = Message.obtain();
			msg.obj = new AudioBook(bookObj);
			msg.what = -1385;
			activity.handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			Message.obtain(activity.handler, -1384, "Json解析失败").sendToTarget();
		}
	}

	@Override
	public void onReceive(Object result, Bundle requestParams) {
		onJsonResponse((JSONObject) result, requestParams);
	}

	@Override
	public void onReceiveFailed(int errorCode, String error) {
		Message msg = Message.obtain();
		msg.what = -1384;
		msg.obj = error;
		activity.handler.sendMessage(msg);
	}
}
