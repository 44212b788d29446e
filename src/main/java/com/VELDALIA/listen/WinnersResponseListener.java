/*
 * Passes the result of the winners request on to WinnersHandler. A successful response is
 * converted to a string, passed through Utility.base64Encode and sent as message 44801. A failure
 * is logged and sent as 44802 with the error text.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import com.VELDALIA.listen.account.Utility;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import org.json.JSONObject;

class WinnersResponseListener implements ResultListener {

    final WinnersListActivity activity;

    WinnersResponseListener(WinnersListActivity activity) {
        this.activity = activity;
    }

    public void handleResponse(JSONObject resp, android.os.Bundle context) {
        Message msg = Message.obtain();
        // The message carries the whole response, "response_header" included. The header is
        // removed only after the string has been built, and only for the log line.
        msg.obj = Utility.base64Encode(resp.toString());
        msg.what = 44801;
        activity.handler.sendMessage(msg);
        resp.remove("response_header");
        LogUtil.error("WinnersListActivity", "onReceive->" + resp.toString());
    }

    @Override
    public void onReceive(Object r, android.os.Bundle context) {
        JSONObject response = (JSONObject) r;
        handleResponse(response, context);
    }

    @Override
    public void onReceiveFailed(int code, String msg) {
        LogUtil.error("WinnersListActivity", "onReceiveFailed->" + msg);
        Message message = Message.obtain();
        message.what = 44802;
        // WinnersHandler does not use this obj for 44802; it shows its own fixed text.
        message.obj = msg;
        activity.handler.sendMessage(message);
        return;
    }
}
