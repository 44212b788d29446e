/*
 * Handles the reply to a sign-in submission and posts the outcome to MineSignInActivity's handler.
 * A non-negative code posts 44293 with a thank-you or a gave-up text chosen by the action passed
 * in; a negative code posts 44294 with the reply's info; a transport failure posts 44292 with the
 * status text.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

class SignInRequestListener implements ResultListener {
    final MineSignInActivity activity;

    SignInRequestListener(MineSignInActivity activity, String action) {
        this.activity = activity;
        // An action of "-1" selects the gave-up text and any other value the thank-you text; it
        // must not be null, since equals is called on it.
        this.action = action;
    }

    private final String action;

    /**
     * 处理接收到的响应
     */
    public void handleResponse(JSONObject response, Bundle headers) {
        try {
            if (response.has("response_header")) {
                response.remove("response_header");
            }
            // A reply without code posts nothing at all, and a JSONException, such as a missing
            // info field, is only printed.
            if (response.has("code")) {
                int code = response.getInt("code");
                Message message = Message.obtain();
                if (code >= 0) { //获取成功
                    message.what = 44293;
                    if (action.equals("-1")) {
                        message.obj = "您已放弃参加活动！";
                    } else {
                        message.obj = "感谢您的参加，提交成功！";
                    }
                    activity.handler.sendMessage(message);
                } else {
                    message.what = 44294;
                    message.obj = response.getString("info");
                    activity.handler.sendMessage(message);
                }
            }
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
