/*
 * Handles search-page load results. 44545 stores the data as the WebView tag, 44546 clears it with
 * a failure toast and 44547 sets it to false with a network toast. Every message then reloads
 * search.html, whose finish callback reads the tag.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

// 搜索界面的handler
// Handle messages from child-thread to main UI thread
class SearchHandler extends Handler {

	final SearchActivity activity;

	SearchHandler(SearchActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 44545:
			if (paramMessage.obj != null) {
				Log.e("handleMessage-排行首页", paramMessage.obj.toString());
				this.activity.webView.setTag(paramMessage.obj.toString());
			} else {
				// On null data, this pass still reloads the page with the old tag; the queued
				// 44546 then reloads it again with the tag cleared.
				sendEmptyMessage(44546);
			}
			break;
		case 44546:

			this.activity.webView.setTag(null);
			Toast.makeText(this.activity.context, "数据加载失败 ",
					Toast.LENGTH_SHORT).show();
			break;
		case 44547:
			// SearchWebViewClient checks for a Boolean tag to show the network error text.
			this.activity.webView.setTag(Boolean.valueOf(false));
			Toast.makeText(this.activity.context, "加载失败，请检查网络",
					Toast.LENGTH_SHORT).show();
			break;
		}
		this.activity.webView.loadUrl("file:///android_asset/web/welmeza/search.html");
	}
}
