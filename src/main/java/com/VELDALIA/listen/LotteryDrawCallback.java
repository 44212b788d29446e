/*
 * Receives the lottery page data and turns it into handler messages for LotteryActivity. A reply
 * with modlelist is Base64-encoded whole and posted as 44801. Code -2 posts its info text as
 * 44805, and a failed request posts 44802 with the error info. Any other reply is only logged.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.request.listener.ResultListener;
import app.log.LogUtil;

import com.VELDALIA.listen.account.Utility;

import org.json.JSONException;
import org.json.JSONObject;

class LotteryDrawCallback implements ResultListener {
	final LotteryActivity activity;

	LotteryDrawCallback(LotteryActivity activity) {
		this.activity = activity;
	}

	public void handleResponse(JSONObject object, Bundle bundle) {
		try {
			Message msg = Message.obtain();
			if (object.has("response_header")) {
				object.remove("response_header");
			}
			if (object.has("modlelist")) {
				// The header is stripped first so only the body is encoded. Base64 output holds no
				// quote characters, so it fits inside the single-quoted pushdraw call that
				// LotteryWebViewClient later makes with it.
				msg.obj = Utility.base64Encode(object.toString());
				msg.what = 44801;
				activity.handler.sendMessage(msg);
			} else if (object.has("code")) {
				// Codes other than -2 post no message.
				if (object.getInt("code") == -2) {
					msg.what = 44805;
					msg.obj = object.getString("info");
					activity.handler.sendMessage(msg);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.error("LotteryActivity", "onReceive->" + object.toString());
	}

	@Override
	public void onReceive(Object reponse, Bundle bundle) {
		handleResponse((JSONObject) reponse, bundle);
	}

	@Override
	public void onReceiveFailed(int errorCode, String info) {
		LogUtil.error("LotteryActivity", "onReceiveFailed->" + info);
		Message msg = Message.obtain();
		msg.what = 44802;
		msg.obj = info;
		activity.handler.sendMessage(msg);
	}

}
