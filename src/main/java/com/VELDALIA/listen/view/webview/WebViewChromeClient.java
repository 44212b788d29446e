package com.VELDALIA.listen.view.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Ends the pull refresh of its PullToRefreshWebView once the page has fully loaded.
 */
class WebViewChromeClient extends WebChromeClient {

	final PullToRefreshWebView parent;

	WebViewChromeClient(PullToRefreshWebView parent) {
		this.parent = parent;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			parent.onRefreshComplete();
		}
		super.onProgressChanged(view, newProgress);
	}
}
