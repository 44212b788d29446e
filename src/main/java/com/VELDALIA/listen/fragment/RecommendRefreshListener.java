/*
 * Re-requests the recommend data each time the container's pull-to-refresh fires, through
 * RecommendFragment.loadRecommendData.
 */
package com.VELDALIA.listen.fragment;

import com.VELDALIA.listen.view.webview.RefreshListener;

class RecommendRefreshListener implements RefreshListener {
	final RecommendFragment fragment;

	RecommendRefreshListener(RecommendFragment rf) {
		this.fragment = rf;
	}

	@Override
	public void onRefresh() {
		fragment.loadRecommendData();
	}
}
