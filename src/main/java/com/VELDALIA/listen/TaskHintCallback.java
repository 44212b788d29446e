/*
 * Relays a task-hint request result to MineActivity's handler. A response with a non-negative code
 * posts 45313 with its content as an int in arg1. A failure posts 45314 with the failure message.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

class TaskHintCallback implements ResultListener {
	final MineActivity activity;
	TaskHintCallback(MineActivity activity) {
		this.activity = activity;
	}

	public void handleTaskHint(JSONObject data, Bundle headers) {
		try {
			if (data.has("response_header")) {
				// The header entry is removed from the response object itself before it is logged.
				data.remove("response_header");
			}
			// If code is missing or negative, nothing is posted.
			if (data.has("code") && data.getInt("code") >= 0) {
				Message msg = Message.obtain();
				msg.what = 45313;
				// content must convert to an int; otherwise the JSONException skips the post.
				msg.arg1 = data.getInt("content");
				activity.handler.sendMessage(msg);
				LogUtil.error("MineActivity", "onReceive-> taskhint"
						+ data.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Object data, Bundle headers) {
		handleTaskHint((JSONObject) data, headers);
	}

	@Override
	public void onReceiveFailed(int code, String message) {
		LogUtil.error("MineActivity", "onReceiveFailed-> taskhint" + message);
		Message m1 = Message.obtain();
		m1.what = 45314;
		m1.obj = message;
		activity.handler.sendMessage(m1);
	}
}
