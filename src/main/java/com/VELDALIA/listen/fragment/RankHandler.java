/*
 * Runs RankFragment's UI steps for each message code posted by RankCallback or the fragment. The
 * data and cache codes put the payload in the WebView tag and load rank.html, where
 * RankWebViewClient passes it to the page script. The failure and no-network codes show a toast
 * and call applyData, which posts a cache or no-cache code back here.
 */
package com.VELDALIA.listen.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RankHandler extends Handler {
	final RankFragment owner;

	RankHandler(RankFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 41121:// 接口数据
			if (msg.obj != null) {
				// The tag must be set before loadUrl, because RankWebViewClient reads it once the
				// page finishes.
				owner.webView.setTag(msg.obj.toString());
				owner.webView.loadUrl("file:///android_asset/web/welmeza/rank.html");
				owner.applyData(msg.obj.toString(), true);// 缓存网路
			} else {
				// A null payload is treated as a failure, so it falls back to the cache.
				sendEmptyMessage(41122);
			}
			break;
		case 41122:// 数据加载失败
			Toast.makeText(owner.getActivity(), "数据加载失败 ", Toast.LENGTH_SHORT).show();
			owner.applyData(null, true);// 缓存网络
			break;
		case 41123:// 缓存数据
			if (msg.obj != null) {
				owner.webView.setTag(msg.obj.toString());
				owner.webView.loadUrl("file:///android_asset/web/welmeza/rank.html");
			} else {
				sendEmptyMessage(41122);
			}
			break;
		case 41124:// 无缓存
			// msg.obj is a Boolean here, which RankWebViewClient turns into the network error
			// text.
			owner.webView.setTag(msg.obj);
			owner.webView.loadUrl("file:///android_asset/web/welmeza/rank.html");
			break;
		case 41126:// 无网络
			Toast.makeText(owner.getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			// False only changes the Boolean that applyData posts when there is no cache row.
			owner.applyData(null, false);// 不缓存网络
			break;
		default:
			break;
		}

	}
}
