/*
 * Handles the reply to a task reward claim. A present, non-negative code stores content.copoint
 * through AppSettings.setCoinPoint when present and posts 44547 carrying the claimed
 * TaskRewardInfo, which TaskHandler keeps to toast after the list reloads. A missing or negative
 * code, bad JSON or a transport failure posts 44548.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import com.VELDALIA.listen.account.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

class TaskRewardListener implements ResultListener {
    final MineTaskActivity activity;

    TaskRewardListener(MineTaskActivity activity, TaskRewardInfo reward) {
        this.activity = activity;
        this.reward = reward;
    }

    private final TaskRewardInfo reward;

    /**
     * 处理接收到的响应
     */
    public void handleResponse(JSONObject response, Bundle headers) {
        // The message is obtained before the try so the catch can still post 44548 with it.
        Message message = Message.obtain();
        try {
            if (response.has("response_header")) {
                response.remove("response_header");
            }
            LogUtil.error("MineTaskActivity", "onReceive->" + response.toString());
            if (response.has("code") && response.getInt("code") >= 0) {
                // getJSONObject throws when content is missing or not an object; the catch then
                // reports the claim as failed even though the code was non-negative.
                JSONObject content = response.getJSONObject("content");
                if (content.has("copoint")) {
                    AppSettings.setCoinPoint(content.getInt("copoint"));
                }
                message.what = 44547;
                message.obj = reward;
                activity.handler.sendMessage(message);
            } else {
                message.what = 44548;
                activity.handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            message.what = 44548;
            activity.handler.sendMessage(message);
        }
    }

    @Override
    public void onReceive(Object response, Bundle headers) {
        handleResponse((JSONObject) response, headers);
    }

    @Override
    public void onReceiveFailed(int errorCode, String statusMessage) {
        LogUtil.error("MineTaskActivity", "onReceiveFailed->" + statusMessage);
        Message message = Message.obtain();
        message.what = 44548;
        message.obj = statusMessage;
        activity.handler.sendMessage(message);
    }
}
