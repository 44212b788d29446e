/*
 * Handles the reply to the sign-in action and posts 44291, which makes SignInHandler close the
 * loading dialog and reload the sign calendar; a transport failure posts 44292 with the status
 * text.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

class SignMessageListener implements ResultListener {
    final MineSignInActivity activity;

    SignMessageListener(MineSignInActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理接收到的响应
     */
    public void handleResponse(JSONObject response, Bundle headers) {
        try {
            if (response.has("response_header")) {
                response.remove("response_header");
            }
            if (response.has("code")) {
                response.getInt("code");
            }
            // 44291 is posted for any reply that parses, whatever its code; a JSONException only
            // prints the trace and posts nothing.
            Message message = Message.obtain();
            message.what = 44291;
            activity.handler.sendMessage(message);
            LogUtil.error("MineSignInActivity", "onReceive-> signMessager 签到成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Object response, Bundle headers) {
        handleResponse((JSONObject) response, headers);
    }

    @Override
    public void onReceiveFailed(int errorCode, String statusMessage) {
        LogUtil.error("MineSignInActivity", "onReceiveFailed->" + " 签到失败");
        Message message = Message.obtain();
        message.what = 44292;
        message.obj = statusMessage;
        activity.handler.sendMessage(message);
    }
}
