/*
 * Forwards the task list reply, with response_header removed and Base64-encoded, to
 * MineTaskActivity's handler as 44545; a transport failure posts 44546 with the status text.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import com.VELDALIA.listen.account.Utility;

import org.json.JSONObject;

class TaskListListener implements ResultListener {
    final MineTaskActivity activity;

    TaskListListener(MineTaskActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理接收到的响应
     */
    public void handleResponse(JSONObject response, Bundle headers) {
        // The header is stripped before encoding so it is not passed into the page.
        if (response.has("response_header")) {
            response.remove("response_header");
        }
        Message message = Message.obtain();
        // Base64 text holds no single quote, so it can sit inside the javascript:tasklist('...')
        // call built in TaskWebViewClient.
        message.obj = Utility.base64Encode(response.toString());
        message.what = 44545;
        activity.handler.sendMessage(message);
        LogUtil.error("MineTaskActivity", "onReceive->" + response.toString());
    }

    @Override
    public void onReceive(Object response, Bundle headers) {
        handleResponse((JSONObject) response, headers);
    }

    @Override
    public void onReceiveFailed(int errorCode, String statusMessage) {
        LogUtil.error("MineTaskActivity", "onReceiveFailed->" + statusMessage);
        Message message = Message.obtain();
        message.what = 44546;
        message.obj = statusMessage;
        activity.handler.sendMessage(message);
    }
}
