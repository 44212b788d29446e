package com.VELDALIA.listen.view.webview;

import android.webkit.WebView;

/**
 * Default refresh of a PullToRefreshWebView: reloads its page. Screens replace it with their own
 * listener.
 */
class WebViewRefreshHandler implements WebViewRefreshListener {

	final PullToRefreshWebView parent;

	WebViewRefreshHandler(PullToRefreshWebView parent) {
		this.parent = parent;
	}

	@Override
	public void onRefresh() {
		WebView webView = parent.getRefreshableView();
		webView.reload();
	}
}
