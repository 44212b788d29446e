/*
 * Connects the pull gesture to SubjectFragment, so each pull runs requestData again.
 */
package com.VELDALIA.listen.fragment;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

class SubjectRefreshListener implements WebViewRefreshListener {

	final SubjectFragment owner;

	SubjectRefreshListener(SubjectFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.requestData();
	}
}
