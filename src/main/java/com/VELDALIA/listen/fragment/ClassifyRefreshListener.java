/*
 * Connects the pull-to-refresh gesture to the classify fragment, so each pull runs requestData
 * again.
 */
package com.VELDALIA.listen.fragment;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

class ClassifyRefreshListener implements WebViewRefreshListener {

	final ClassifyFragment owner;

	ClassifyRefreshListener(ClassifyFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.requestData();
	}
}
