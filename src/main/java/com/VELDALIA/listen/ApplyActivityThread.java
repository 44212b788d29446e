/*
 * Submits an activity application on a background thread and reports the outcome to
 * WebViewLevelActivity's handler. The applyactivity request returns a Bundle whose data string is
 * parsed as JSON with code and info fields. Code 0 posts 44291 and then calls applySucess with the
 * activity's publicId, while codes -1 and -2 post 44585 with the server's info text. Parse
 * failures and any other exception post 44585 with a fixed message.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.net.http.HttpClientUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ApplyActivityThread extends Thread {
    final WebViewLevelActivity activity;
    private final Bundle params;

    ApplyActivityThread(WebViewLevelActivity activity, Bundle params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        super.run();
        try {
            Bundle result = HttpClientUtil.requestBundle("applyactivity", null, params, false);
            String json = result.getString("data");
            try {
                JSONObject json1 = new JSONObject(json);
                int code = json1.getInt("code");
                String info = json1.getString("info");
                Message msg = Message.obtain();
                // For codes other than 0, -1 and -2 nothing is posted, and the obtained Message is
                // never sent.
                switch (code) {
                    case 0:
                        msg.what = 44291;
                        msg.obj = info;
                        activity.handler.sendMessage(msg);
                        // applySucess runs on this background thread, after the success message
                        // has been queued.
                        activity.applySucess(activity.publicId);
                        break;

                    case -1:
                    case -2:
                        msg.what = (44585);
                        msg.obj = info;
                        activity.handler.sendMessage(msg);
                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = (44585);
                msg.obj = "数据加载失败，请稍后重试";
                activity.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = (44585);
            msg.obj = "数据加载失败，请稍后重试";
            activity.handler.sendMessage(msg);
        }
    }
}
