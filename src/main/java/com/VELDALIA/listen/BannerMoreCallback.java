/*
 * Delivers an additional banner page to WebViewLevelActivity's handler. Success posts the encoded
 * JSON as code 43812, which the handler passes straight to the page's ajaxiosbannerinfomoretest
 * function without reloading. Failure posts code 43813 with the error text, which the handler
 * shows trimmed in a toast before calling removehtml.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.request.listener.ResultListener;

import com.VELDALIA.listen.account.Utility;

import org.json.JSONObject;

class BannerMoreCallback implements ResultListener {
    final WebViewLevelActivity activity;

    BannerMoreCallback(WebViewLevelActivity activity) {
        this.activity = activity;
    }

    public void handleSuccess(JSONObject arg0, Bundle arg1) {
        Message message = Message.obtain();
        message.obj = (Utility.base64Encode(arg0.toString()));
        message.what = (43812);
        activity.handler.sendMessage(message);
    }

    @Override
    public void onReceive(Object json, Bundle arg1) {
        handleSuccess((JSONObject) json, arg1);
    }

    @Override
    public void onReceiveFailed(int arg0, String arg1) {
        Message msg = Message.obtain();
        msg.what = (43813);
        msg.obj = arg1;
        activity.handler.sendMessage(msg);
    }
}
