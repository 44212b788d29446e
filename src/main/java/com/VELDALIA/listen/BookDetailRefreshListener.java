/*
 * Connects the pull-to-refresh gesture of the book-detail WebView to the fragment: each pull calls
 * loadBookInfo again, and its result or failure comes back through BookDetailHandler, which
 * reloads the page.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

/**
 * 
 ******************************************************* 
 * @ClassName : BookDetailRefreshListener
 * @Description : 书籍详情下拉刷新时重新加载数据
 **************************************************
 */
class BookDetailRefreshListener implements WebViewRefreshListener {
	final MediaPlayBookDetailFragment fragment;

	BookDetailRefreshListener(MediaPlayBookDetailFragment mediaPlayBookDetailFragment) {
		this.fragment = mediaPlayBookDetailFragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadBookInfo();
	}

}
