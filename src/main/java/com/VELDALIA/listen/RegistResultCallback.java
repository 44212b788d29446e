/*
 * Turns the registration request's outcome into a UI message for MineRegistActivity through
 * UIHandler: what 18 after a success whose user info was parsed, what 17 for every other outcome.
 * onResult parses the JSON reply and, on code 3, hands the "content" field, parsed again as JSON,
 * to AppSettings.parseUserInfo before posting; onFailed posts 17 without parsing anything.
 */
package com.VELDALIA.listen;

import android.os.Message;

import cn.sharesdk.framework.utils.UIHandler;

import com.VELDALIA.listen.callback.ResultCallback;
import com.VELDALIA.listen.account.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册结果回调
 */
class RegistResultCallback implements ResultCallback {
    final MineRegistActivity activity;

    RegistResultCallback(MineRegistActivity activity) {
        this.activity = activity;
    }

    /**
     * 成功回调
     */
    @Override
    public void onResult(String response) {
        // Only code 3 counts as success. Any other code posts what 17, the same as onFailed.
        // Malformed JSON is logged and posts what 17.
        try {
            JSONObject jsonObject = new JSONObject(response);
            System.out.println("json:" + jsonObject);
            int code = jsonObject.getInt("code");
            if (code == 3) {
                String content = jsonObject.getString("content");
                // getString yields the field as text, so it is parsed into an object again; if
                // that parse fails, the catch posts 17 even though code was 3.
                AppSettings.parseUserInfo(new JSONObject(content), null);
                Message msg = Message.obtain();
                msg.what = 18;
                UIHandler.sendMessage(msg, activity);
            } else {
                Message msg = Message.obtain();
                msg.what = 17;
                UIHandler.sendMessage(msg, activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 17;
            UIHandler.sendMessage(msg, activity);
        }
    }

    /**
     * 错误回调
     */
    @Override
    public void onFailed() {
        Message msg = Message.obtain();
        msg.what = 17;
        UIHandler.sendMessage(msg, activity);
    }

}
