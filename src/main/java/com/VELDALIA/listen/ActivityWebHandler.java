/*
 * Loads local activity pages into MineActActivity's WebView on the main thread. Before loading,
 * the message payload is stored as the view's tag, because ActivityWebViewClient reads that tag
 * once the page finishes. Message 43543 opens the main page, 43810 opens the info page, and 44581
 * toasts a failure and clears the tag.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.widget.Toast;

class ActivityWebHandler extends Handler {
	final MineActActivity activity;
	ActivityWebHandler(MineActActivity activity) { 
		this.activity = activity;
	}
	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 43543:
			activity.webView.setTag(msg.obj.toString());
			activity.webView.loadUrl("file:///android_asset/web/welmeza/activitymain.html");
			break;
		case 43810:
			activity.webView.setTag(msg.obj.toString());
			activity.webView.loadUrl("file:///android_asset/web/welmeza/activityinfo.html");
			break;
		case 44581:
			Toast.makeText(activity, "数据加载失败 ", Toast.LENGTH_SHORT).show();
			// A null tag makes the finished page run the error script instead of receiving data.
			activity.webView.setTag(null);
			activity.webView.loadUrl("file:///android_asset/web/welmeza/activitymain.html");
			break;
		}
	};
}
