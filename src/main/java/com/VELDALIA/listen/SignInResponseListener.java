/*
 * Receives the sign-in data and forwards it, Base64-encoded, to MineSignInActivity's handler as
 * 44289, which stores it as the web view's tag for the page's pushSign call. When isfull is 1 it
 * first posts 22 to open the mobile-entry dialog; a transport failure posts 44290 with the status
 * text.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import com.VELDALIA.listen.account.Utility;

import org.json.JSONException;
import org.json.JSONObject;

class SignInResponseListener implements ResultListener {
    final MineSignInActivity activity;

    SignInResponseListener(MineSignInActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理接收到的响应
     */
    public void handleResponse(JSONObject response, Bundle headers) {
        try {
            Message message = Message.obtain();
            if (response.has("response_header")) {
                response.remove("response_header");
            }
            // 22 is queued before 44289, so the dialog opens before the page reloads with the
            // data.
            if (response.has("isfull") && response.getInt("isfull") == 1) {
                activity.handler.sendEmptyMessage(22);
            }
            // Base64 text holds no quote characters, so it can sit inside the
            // javascript:pushSign('...') string built in SignInWebViewClient.
            message.obj = Utility.base64Encode(response.toString());
            message.what = 44289;
            activity.handler.sendMessage(message);
            LogUtil.error("MineSignInActivity", "onReceive->" + response.toString());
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
        LogUtil.error("MineSignInActivity", "onReceiveFailed->" + statusMessage);
        Message message = Message.obtain();
        message.what = 44290;
        message.obj = statusMessage;
        activity.handler.sendMessage(message);
    }
}
