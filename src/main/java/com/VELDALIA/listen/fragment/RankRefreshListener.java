/*
 * Connects the pull gesture to RankFragment, so each pull runs requestData again.
 */
package com.VELDALIA.listen.fragment;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

class RankRefreshListener implements WebViewRefreshListener {

	final RankFragment owner;

	RankRefreshListener(RankFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.requestData();
	}
}
