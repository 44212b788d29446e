/*
 * Handles the server's reply to a prize draw and reports the outcome to LotteryActivity's handler
 * as messages. A reply with a non-negative code updates the stored coin points from the response
 * header. It then posts 44803 with the DrawItem so the page runs the draw, and when content is
 * present it also posts 44805 with the message text. A negative code, a JSON error or a failed
 * request posts 44804, which LotteryResultHandler turns into a failure toast.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.callback.AccountCallback;

import app.request.listener.ResultListener;
import app.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class DrawResponseCallback implements ResultListener {
    final LotteryActivity activity;
    private final DrawItem drawItem;

    DrawResponseCallback(LotteryActivity activity, DrawItem drawItem) {

        this.activity = activity;
        this.drawItem = drawItem;
    }

    public void handleDrawResponse(JSONObject object, Bundle bundle) {
        try {
            // A reply without a code key posts nothing, so the loading dialog stays up.
            if (object.has("code")) {
                // Every reply with a code refreshes the user info, whether or not the draw
                // succeeded. It passes a null handler and a null callback.
                AppSettings.fetchUserInfo((Handler) null, (AccountCallback) null);
                Message msg = Message.obtain();
                if (object.getInt("code") >= 0) {
                    if (object.has("response_header")) {
                        JSONObject respHeader = object.getJSONObject("response_header");
                        if (respHeader.has("copoint")) {
                            AppSettings.setCoinPoint(respHeader.getInt("copoint"));
                            Log.e("LotteryActivity", "copoint->" + respHeader.getString("copoint"));
                        }
                        // The header is removed so the logged JSON shows only the body.
                        object.remove("response_header");
                    }
                    msg.what = 44803;
                    msg.obj = drawItem;
                    activity.handler.sendMessage(msg);
                    // 44803 has already been sent here. If content lacks messageinfo, getString
                    // throws, and the catch below also posts 44804.
                    if (object.has("content")) {
                        object = object.getJSONObject("content");
                        Message msg2 = Message.obtain();
                        msg2.what = 44805;
                        msg2.obj = object.getString("messageinfo");
                        activity.handler.sendMessage(msg2);
                    }
                    LogUtil.error("LotteryActivity", "onReceive-> dodraw" + object.toString());
                } else {
                    activity.handler.sendEmptyMessage(44804);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(44804);
        }
    }

    @Override
    public void onReceive(Object reponse, Bundle bundle) {
        handleDrawResponse((JSONObject) reponse, bundle);
    }

    @Override
    public void onReceiveFailed(int errorCode, String info) {
        LogUtil.error("LotteryActivity", "onReceiveFailed-> dodraw" + info);
        Message msg = Message.obtain();
        msg.what = 44804;
        msg.obj = info;
        activity.handler.sendMessage(msg);
    }

}
