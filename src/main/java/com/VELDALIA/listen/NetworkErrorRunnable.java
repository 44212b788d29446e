/*
 * Posted from CommentSubmitThread's exception path onto the handler's thread, where it shows a
 * network-error toast using the fragment's context.
 */
package com.VELDALIA.listen;

import android.widget.Toast;

class NetworkErrorRunnable implements Runnable {

    final CommentSubmitThread submitThread;

    NetworkErrorRunnable(CommentSubmitThread commentsubmitthread) {
        submitThread = commentsubmitthread;
    }

    @Override
    public void run() {
    	Toast.makeText(submitThread.owner.context, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
