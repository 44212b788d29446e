/*
 * Handles the reply to a request and tracks retries in the shared static AppSettings.counter. A
 * success code clears the counter. A failure calls AppSettings.reportTaskFinished again with the
 * same context and type while the counter allows it.
 */
package com.VELDALIA.listen.account;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogUtil;
import app.request.listener.ResultListener;

class ShareResultCallback implements ResultListener {
    private final Context context;
    private final int type;

    ShareResultCallback(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void handleShareResponse(JSONObject json, Bundle header) {
        try {
            if (json.has("response_header")) {
                json.remove("response_header");
            }
            if (json.has("code")){
                int code = json.getInt("code");
                // Any non-negative code counts as success and clears the retry count. A reply
                // without code leaves the count unchanged.
                if (code >= 0)
                    AppSettings.counter = 0;
            }
            LogUtil.error("OnekeyShare", "onReceive->" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Object json, Bundle header) {
        handleShareResponse((JSONObject) json, header);
    }

    @Override
    public void onReceiveFailed(int code, String failMsg) {
        LogUtil.error("OnekeyShare", "onReceiveFailed->" + failMsg);
        // The check is <= 3 before the increment. Starting from 0, retries run at counts 0, 1, 2
        // and 3, which makes four in a row, and then stop until a success resets the counter.
        if (AppSettings.counter <= 3){
            ++AppSettings.counter;
            AppSettings.reportTaskFinished(context, type);
        }
    }
}
