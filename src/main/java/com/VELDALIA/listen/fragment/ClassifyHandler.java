/*
 * Runs the classify fragment's UI steps for each message code posted by the callback or by the
 * fragment. The data and cache codes store the payload as the WebView tag and load the bundled
 * classify page. The failure and no-network codes show a toast and call applyData, which posts a
 * cache or no-cache code back here.
 */
package com.VELDALIA.listen.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ClassifyHandler extends Handler {

	final ClassifyFragment owner;

	ClassifyHandler(ClassifyFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 43542:// 接口数据
			if (msg.obj != null) {
				// The tag is set before loadUrl so it is in place by the time the page finishes.
				// applyData then caches the same string.
				owner.webView.setTag(msg.obj.toString());
				owner.webView.loadUrl("file:///android_asset/web/welmeza/classify.html");
				owner.applyData(msg.obj.toString(), true);// 缓存网络
			} else {
				// A missing payload is reposted as a failure, so it takes the cache fallback.
				sendEmptyMessage(43545);
			}
			break;
		case 43544:// 无缓存
			// Here the tag is the Boolean from applyData, not a payload string.
			owner.webView.setTag(msg.obj);
			owner.webView.loadUrl("file:///android_asset/web/welmeza/classify.html");
			break;
		case 43552:// 缓存数据
			if (msg.obj != null) {
				owner.webView.setTag(msg.obj.toString());
				owner.webView.loadUrl("file:///android_asset/web/welmeza/classify.html");
			} else {
				sendEmptyMessage(43545);
			}
			break;
		case 43545:// 数据加载失败
			Toast.makeText(owner.getActivity(), "数据加载失败 ", Toast.LENGTH_SHORT).show();
			owner.applyData(null, true);// 缓存网络
			break;
		case 43553:// 无网络
			Toast.makeText(owner.getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			// Passing false instead of true is the only difference from the failure case. Both
			// take the same cache lookup.
			owner.applyData(null, false);// 不缓存网络
			break;
		default:
			break;
		}

	}
}
