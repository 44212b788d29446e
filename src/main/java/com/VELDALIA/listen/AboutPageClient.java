/*
 * Keeps link navigation inside the about WebView. When a page finishes loading, it sets
 * AboutActivity's title from the URL, and for the about page it also passes the app channel to the
 * page's script.
 */
package com.VELDALIA.listen;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.AppConfig;

class AboutPageClient extends WebViewClient {
	final AboutActivity activity;

	AboutPageClient(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// indexOf > 0 needs the keyword after the first character. A URL holding both keywords
		// gets the terms-of-service title ("服务条款"), because that branch is checked first. Only the
		// about branch calls channelValue.
		if (url.indexOf("service") > 0) {
			activity.titleView.setText("服务条款");
		} else if (url.indexOf("about") > 0){
			activity.titleView.setText("关于");
			view.loadUrl("javascript:channelValue('" + AppConfig.channel + "')");
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
}
