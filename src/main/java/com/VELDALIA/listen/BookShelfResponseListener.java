/*
 * Receives the book-list response of a network request and turns each element of its "content"
 * JSON array into an AudioBook. A non-empty list is posted with what 0 to the activity's handler,
 * where BookUpdateHandler compares it with the local books. A null response, a nonzero "code", an
 * empty list or a JSON error ends without sending any message.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import cn.welmeza.data.model.AudioBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.request.listener.ResultListener;

class BookShelfResponseListener implements ResultListener {

    final BookShelfFragmentActivity activity;

    BookShelfResponseListener(BookShelfFragmentActivity activity) {
        this.activity = activity;
    }

    public void parseBookList(JSONObject resp, Bundle context) {
        if (resp != null) {
            try {
                int code = resp.getInt("code");
                if (code != 0) {
                    return;
                }
                // "content" holds JSON as a string, so it is parsed a second time into an array.
                String content = resp.getString("content");
                JSONArray array = new JSONArray(content);
                List<AudioBook> bs = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    AudioBook b = new AudioBook(obj);
                    bs.add(b);
                }
                if (bs.size() > 0) {
                    Message.obtain(activity.handler, 0, bs).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Object r, android.os.Bundle context) {
        JSONObject response = (JSONObject) r;
        parseBookList(response, context);
    }

    /**
     * Failures are ignored, so no message reaches the handler.
     */
    @Override
    public void onReceiveFailed(int code, String msg) {

    }
}
