/*
 * Handles the recommend page's messages: 44801 fresh data, 44802 server error, 44805 no network,
 * 44803 cached data, 44804 no cache, and 1 for scrolled to the bottom. Data cases set the
 * WebView's tag before loading recommend.html, because RecommendWebViewClient reads the tag when
 * the page finishes. Other codes are ignored.
 */
package com.VELDALIA.listen.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.VELDALIA.listen.dao.AdDatabase;

class RecommendHandler extends Handler {
	final RecommendFragment fragment;

	RecommendHandler(RecommendFragment rf) {
		this.fragment = rf;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 44801:// 网络数据正常加载
			fragment.ads = AdDatabase.getInstance(fragment.getActivity()).getAds(1);
			if (msg.obj != null) {
				fragment.webView.setTag(msg.obj.toString());
				fragment.webView.loadUrl("file:///android_asset/web/welmeza/recommend.html");
				fragment.handleRecommendData(msg.obj.toString(), true);
			} else {
				// A success message without data is treated as a server error.
				fragment.handler.sendEmptyMessage(44802);
			}
			break;
		case 44802:// 访问服务器错误
			fragment.ads = AdDatabase.getInstance(fragment.getActivity()).getAds(1);
			Toast.makeText(fragment.getActivity(),
					"", Toast.LENGTH_SHORT)
					.show();
			fragment.handleRecommendData(null, true);
			fragment.refreshBanner();
			break;
		case 44805:// 网络错误
			fragment.ads = AdDatabase.getInstance(fragment.getActivity()).getAds(1);
			Toast.makeText(fragment.getActivity(),
					"", Toast.LENGTH_SHORT)
					.show();
			// This is the same fallback as 44802 but with false, which the page receives as its
			// Boolean tag when nothing is cached.
			fragment.handleRecommendData(null, false);
			fragment.refreshBanner();
			break;
		case 1:// 滑动到底部，加载更多
			fragment.webView.loadUrl("javascript:recmorepage()");
			break;
		case 44803:// 加载缓存数据
			if (msg.obj != null) {
				fragment.webView.setTag(msg.obj.toString());
				fragment.webView.loadUrl("file:///android_asset/web/welmeza/recommend.html");
			} else {
				fragment.handler.sendEmptyMessage(44802);
			}
			break;
		case 44804:// 无缓存，加载页面模板
			fragment.webView.setTag(msg.obj);
			fragment.webView.loadUrl("file:///android_asset/web/welmeza/recommend.html");
			break;
		}
	}
}
