/*
 * Turns recommend-app request results into page loads. Success stores the encoded JSON as the
 * WebView tag, and failure shows a toast and clears the tag. Both reload the local page, whose
 * finish callback reads the tag.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// 推荐应用界面的消息处理handler
class RecommendAppHandler extends Handler {

	final RecommendAppActivity activity;

	RecommendAppHandler(RecommendAppActivity paramRecommendAppActivity) {
		this.activity = paramRecommendAppActivity;
	}

	// Handle messages from child threads to main UI thread
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		// 获取数据列表
		case 43543:
			this.activity.webView.setTag(paramMessage.obj.toString());
			this.activity.webView.loadUrl("file:///android_asset/web/welmeza/apprecommend.html");
			break;
		case 44581:
			// Any code other than -15 shows the generic load-failed toast; both cases clear the
			// tag.
			if(paramMessage.arg1 == -15){
				Toast.makeText(activity, "暂无数据 ", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(activity, "数据加载失败 ", Toast.LENGTH_SHORT).show();
			}
			this.activity.webView.setTag(null);
			this.activity.webView.loadUrl("file:///android_asset/web/welmeza/apprecommend.html");
			break;
		default:
			break;
		}
	}
}
