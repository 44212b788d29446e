/*
 * Loads the winners page into the activity's WebView after a data request. Message 44801 marks the
 * result OK, stores the text of msg.obj as the WebView tag for the page to use, and loads the
 * local HTML; with a null obj it queues 44802. Message 44802 clears the tag, toasts a load-failure
 * text and loads the same page, so WinnersWebViewClient runs its error script.
 */
package com.VELDALIA.listen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class WinnersHandler extends Handler {

    final WinnersListActivity activity;

    WinnersHandler(WinnersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 44801:
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                if (msg.obj != null) {
                    activity.webView.setTag(msg.obj.toString());
                } else {
                    // With a null obj the page below loads now, and loads again when 44802
                    // arrives, that time with a null tag.
                    this.sendEmptyMessage(44802);
                }
                activity.webView.loadUrl("file:///android_asset/web/welmeza/listwinners.html");
                break;
            case 44802:
                activity.webView.setTag(null);
                Toast.makeText(activity.context, "数据加载失败 ", Toast.LENGTH_SHORT).show();
                activity.webView.loadUrl("file:///android_asset/web/welmeza/listwinners.html");
                break;
            default:
                break;
        }
    }
}
