package com.VELDALIA.listen.view.webview;

/**
 * Pull-to-refresh (or retry) request of a web view page.
 */
public interface WebViewRefreshListener {
	void onRefresh();
}
