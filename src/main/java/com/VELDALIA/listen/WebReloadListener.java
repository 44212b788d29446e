/*
 * Refresh listener for the activity web view that reloads its content by calling loadMenu.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

class WebReloadListener implements WebViewRefreshListener{

	final MineActActivity activity;
	WebReloadListener(MineActActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onRefresh() {
		activity.loadMenu();
	}

}
