/*
 * Posts the user's comment and score for the owner's book on a background thread. Through the
 * owner's handler, it then shows the server's info text or a network-error toast. Afterwards it
 * reloads the first comment page.
 */
package com.VELDALIA.listen;

import android.os.Bundle;

import com.VELDALIA.listen.account.AppConstants;
import app.net.http.HttpClientUtil;

import org.json.JSONObject;

class CommentSubmitThread extends Thread {

    private final String content;
    private final String score;
    final CommentListFragment owner;

    CommentSubmitThread(CommentListFragment comment, String commment, String score) {
        owner = comment;
        this.content = commment;
        this.score = score;
    }

    @Override
    public void run() {
        JSONObject resObject;

        Bundle bundle = new Bundle();
        bundle.putString("commcontent", content);
        bundle.putString("commscore", score);
        bundle.putString("bookid", owner.audioBook.getBookid() + "");
        try {
            // A blocking request that runs on this thread, never on the UI thread.
            resObject = new JSONObject(HttpClientUtil.requestString("addcommentinfos", null, bundle));
            if (resObject != null) {
                owner.handler.post(new ShowInfoRunnable(this, resObject));

                int code = resObject.getInt("code");
                // Codes 0 and -2 set the refresh flag; the first page, 10 per page, is reloaded
                // whatever the code.
                if (code == 0 || code == -2)
                    AppConstants.refreshing = true;
                owner.loadCommentPage(1, 10);

            }
        } catch (Exception ex) {
            // Any exception, including a malformed response or a missing "code", is reported as a
            // network error.
            owner.handler.post(new NetworkErrorRunnable(this));
            ex.printStackTrace();
        }
    }
}
