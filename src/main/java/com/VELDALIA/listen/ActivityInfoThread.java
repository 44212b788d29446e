/*
 * Fetches activity info on its own thread and hands the outcome to WebViewLevelActivity's handler.
 * The raw response text of the getactivityinfo_new request, sent with the activity id, is posted
 * as code 44290. Any exception is posted as code 44581 with no payload.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.net.http.HttpClientUtil;

class ActivityInfoThread extends Thread {

    final WebViewLevelActivity activity;

    private final String activityId;

    ActivityInfoThread(WebViewLevelActivity activity, String activityId) {
        this.activity = activity;
        this.activityId = activityId;
    }

    @Override
    public void run() {
        super.run();
        try {
            Bundle params = new Bundle();
            params.putString("activityid", activityId);
            String result = HttpClientUtil.requestText("getactivityinfo_new", null, params, false);
            Message msg = Message.obtain();
            msg.what = (44290);
            msg.obj = (result);
            activity.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            // No obj is set here; the handler's 44581 branch shows its own fixed text and clears
            // the WebView tag.
            msg.what = (44581);
            activity.handler.sendMessage(msg);

        }
    }
}
