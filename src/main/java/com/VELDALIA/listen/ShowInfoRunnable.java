/*
 * Posted from CommentSubmitThread with the server response, and run on the handler's thread to
 * show the response's "info" text as a short toast. A missing "info" key throws JSONException,
 * which is only printed, so no toast appears.
 */
package com.VELDALIA.listen;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class ShowInfoRunnable implements Runnable {

    final CommentSubmitThread submitThread;
    private final JSONObject result;

    ShowInfoRunnable(CommentSubmitThread commentsubmitthread1, JSONObject jsonobject) {
        submitThread = commentsubmitthread1;
        result = jsonobject;
    }

    @Override
    public void run() {
        try {
            Toast.makeText(submitThread.owner.context, "" + result.getString("info"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
