/*
 * Forwards a banner load result to WebViewLevelActivity's handler. Success posts the encoded JSON
 * as code 43810, where the handler sets type 4 and reloads the page so that onPageFinished passes
 * the tag to ajaxBannerinfo. Failure posts code 41122 with the error text.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.request.listener.ResultListener;

import com.VELDALIA.listen.account.Utility;

import org.json.JSONObject;

class BannerLoadCallback implements ResultListener {
    final WebViewLevelActivity activity;

    BannerLoadCallback(WebViewLevelActivity activity) {
        this.activity = activity;
    }

    public void handleSuccess(JSONObject arg0, Bundle arg1) {
        Message message = Message.obtain();
        message.obj = (Utility.base64Encode(arg0.toString()));
        message.what = (43810);
        activity.handler.sendMessage(message);
    }

    @Override
    public void onReceive(Object json, Bundle arg1) {
        handleSuccess((JSONObject) json, arg1);
    }

    @Override
    public void onReceiveFailed(int arg0, String arg1) {
        Message msg = Message.obtain();
        msg.what = (41122);
        msg.obj = arg1;
        activity.handler.sendMessage(msg);
    }
}
