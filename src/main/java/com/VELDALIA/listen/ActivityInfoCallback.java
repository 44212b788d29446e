/*
 * Receives the result of a request through ResultListener and forwards it to
 * WebViewLevelActivity's handler. On success the JSON text is passed through Utility.base64Encode
 * and posted as code 44582, which the handler hands to the page's ajaxClassifyInfolist script. On
 * failure the error string is posted as code 44583.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import app.request.listener.ResultListener;

import com.VELDALIA.listen.account.Utility;

import org.json.JSONObject;

class ActivityInfoCallback implements ResultListener {


    final WebViewLevelActivity activity;

    ActivityInfoCallback(WebViewLevelActivity activity) {
        this.activity = activity;
    }

    public void handleSuccess(JSONObject arg0, Bundle arg1) {
        Message message = Message.obtain();
        message.what = (44582);
        String str = arg0.toString();
        message.obj = (Utility.base64Encode(str));
        activity.handler.sendMessage(message);
    }

    @Override
    public void onReceive(Object json, Bundle arg1) {
        // The cast requires the delivered object to be a JSONObject; arg1 is passed along, but
        // handleSuccess does not read it.
        handleSuccess((JSONObject) json, arg1);
    }

    @Override
    public void onReceiveFailed(int arg0, String arg1) {
        Log.e("onReceiveFailed——上啦刷新", arg1);
        Message msg = Message.obtain();
        msg.what = 44583;
        msg.obj = arg1;
        activity.handler.sendMessage(msg);
    }
}
