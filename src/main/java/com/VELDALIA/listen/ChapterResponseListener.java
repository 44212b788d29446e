/*
 * Handles the chapter request's result. A response whose code is zero or more resets the retry
 * counter savedTab and posts 40982. A failure calls requestTaskFinish again until the counter
 * passes 3, then posts 40983.
 */
package com.VELDALIA.listen;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogUtil;
import app.request.listener.ResultListener;

class ChapterResponseListener implements ResultListener {
	final MediaPlayAct activity;

	ChapterResponseListener(MediaPlayAct mediaPlayAct) {
		activity = mediaPlayAct;
	}

	public void onJsonResponse(JSONObject arg0, Bundle arg1){
		try {
			if (arg0.has("response_header")) {
				arg0.remove("response_header");
			}
			if (arg0.has("code") && arg0.getInt("code") >= 0) {
				activity.savedTab = 0;
				activity.handler.sendEmptyMessage(40982);
			}
			LogUtil.error("MediaPlayAct",
					"onReceive->" + arg0.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Object arg0, Bundle arg1) {
		onJsonResponse((JSONObject) arg0, arg1);
	}

	@Override
	public void onReceiveFailed(int errorCode, String error) {
		LogUtil.error("MediaPlayAct", "onReceiveFailed->"
				+ error);
		// From savedTab 0 this allows four more calls, with savedTab going from 1 to 4; the fifth
		// failure posts 40983.
		if (activity.savedTab <= 3) {
			activity.savedTab = (1 + activity.savedTab);
			activity.requestTaskFinish();
		} else {
			activity.handler.sendEmptyMessage(40983);
		}
	}
}
