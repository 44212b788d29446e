/*
 * Forwards a classification load result to WebViewLevelActivity's handler. Success posts the
 * encoded JSON as code 44289, where the handler stores it as the WebView tag, sets type 2 and
 * reloads the page so that onPageFinished hands it to ajaxClassifyInfo. Failure posts code 44581,
 * whose handler branch shows a fixed toast and switches to the error page.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.request.listener.ResultListener;

import com.VELDALIA.listen.account.Utility;

import org.json.JSONObject;

class ClassifyLoadCallback implements ResultListener {
    final WebViewLevelActivity activity;

    ClassifyLoadCallback(WebViewLevelActivity activity) {
        this.activity = activity;
    }

    public void handleSuccess(JSONObject arg0, Bundle arg1) {
        Message message = Message.obtain();
        message.what = (44289);
        String str = arg0.toString();
        message.obj = (Utility.base64Encode(str));
        activity.handler.sendMessage(message);

    }

    @Override
    public void onReceive(Object json, Bundle arg1) {
        handleSuccess((JSONObject) json, arg1);
    }

    @Override
    public void onReceiveFailed(int arg0, String arg1) {
        Message msg = Message.obtain();
        msg.what = (44581);
        msg.obj = (arg1);
        activity.handler.sendMessage(msg);
    }
}
