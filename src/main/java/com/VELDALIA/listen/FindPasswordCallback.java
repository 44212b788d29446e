package com.VELDALIA.listen;

import android.util.Log;

import com.VELDALIA.listen.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FindPasswordCallback implements ResultCallback {
	final MineFindBackPasswordActivity activity;
	FindPasswordCallback(MineFindBackPasswordActivity activity) { 
		this.activity = activity;
	}

	@Override
	public void onFailed() {
		activity.handler.sendEmptyMessage(4);
	}

	@Override
	public void onResult(String response) {
		// 解析服务器返回的结果
		try {
			// info is read before code is checked, so a response without info throws and is
			// reported as a failure by the catch below.
			JSONObject jo = new JSONObject(response);
			int code = jo.getInt("code");
			String emailAddress = jo.getString("info");
			if (code == 1) {
				// The email is stored before message 1 is posted, so the handler's dialog can show it.
				activity.setEmail(emailAddress);
				activity.handler.sendEmptyMessage(1);
				Log.e("findpassword", code + "==========" + emailAddress);
			} else if (code == -1) {// 用户名错误
				activity.handler.sendEmptyMessage(2);
			} else if (code == -6) {// 邮箱绑定异常
				activity.handler.sendEmptyMessage(3);
			} else {// 其他原因
				activity.handler.sendEmptyMessage(4);
			}
		} catch (JSONException e) {
			// A parse error is reported like any other failure, so the loading dialog closes.
			e.printStackTrace();
			activity.handler.sendEmptyMessage(4);
		}
	}
}
