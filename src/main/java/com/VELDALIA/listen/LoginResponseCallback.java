package com.VELDALIA.listen;

import android.os.Message;

import cn.sharesdk.framework.utils.UIHandler;

import com.VELDALIA.listen.callback.ResultCallback;
import com.VELDALIA.listen.account.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseCallback implements ResultCallback {
	
	final LoginTask loginTask;
	LoginResponseCallback(LoginTask loginTask) {
		this.loginTask = loginTask;
	}

	@Override
	public void onFailed() {
		Message msg = Message.obtain();
		msg.what = 17;
		UIHandler.sendMessage(msg, loginTask.activity);
	}

	@Override
	public void onResult(String response) {
		// 解析服务器返回的结果
		try {
			JSONObject jo = new JSONObject(response);
			// Code 3 means success: user info in content is stored, then purchase records are
			// requested and loading is hidden. -13 and -14 post 18. Other codes post 17, like
			// onFailed.
			if (jo.getInt("code") == 3) {
				String content = jo.getString("content");
				AppSettings.parseUserInfo(new JSONObject(content), null);
				loginTask.activity.requestPayRecords();
				loginTask.activity.hideLoading();
			}else{
				int code = jo.getInt("code");
				if(code==-14 || code ==-13){
					Message msg = Message.obtain();
					msg.what = 18;
					UIHandler.sendMessage(msg, loginTask.activity);
				}else{
					Message msg = Message.obtain();
					msg.what = 17;
					UIHandler.sendMessage(msg, loginTask.activity);
				}
			}
		} catch (JSONException e) {
			// A JSON error posts 17, like onFailed.
			e.printStackTrace();
			onFailed();
		}
	}
}
