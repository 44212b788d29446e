/*
 * Turns the registration server response into messages for MineRegistActivity's handler. Code 2
 * posts 1 for success, -5 posts 3 for a taken nickname, and -8 posts 4 for a taken email. Every
 * other outcome posts 2.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class RegistCallback implements ResultCallback {
	
	final MineRegistActivity activity;
	RegistCallback(MineRegistActivity activity) { 
		this.activity =activity;
	}

	@Override
	public void onFailed() {
		// The dialog is closed on failure too, so it never stays on screen after the request ends.
		if (activity.registerDialog != null && activity.registerDialog.isShowing()) {
			activity.registerDialog.dismiss();
		}
		activity.messageHandler.sendEmptyMessage(2);
	}

	@Override
	public void onResult(String response) {
		// Closed before parsing, so the dialog is gone whatever the response holds.
		if (activity.registerDialog != null && activity.registerDialog.isShowing()) {
			activity.registerDialog.dismiss();
		}
		// 解析服务器返回的结果
		try {
			// The response must be a JSON object with an integer code.
			JSONObject jo = new JSONObject(response);

			int code = jo.getInt("code");
			if (code == 2) {// 注册成功
				activity.messageHandler.sendEmptyMessage(1);
			} else if (code == -5) {// 昵称已被注册
				activity.messageHandler.sendEmptyMessage(3);
			} else if (code == -8) {// 邮箱已经被注册
				activity.messageHandler.sendEmptyMessage(4);
			} else {// 其他原因
				// Any other server code posts 2, the same as onFailed.
				activity.messageHandler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			// A parse error posts 2, the same as onFailed.
			e.printStackTrace();
			activity.messageHandler.sendEmptyMessage(2);
		}
	}
}
