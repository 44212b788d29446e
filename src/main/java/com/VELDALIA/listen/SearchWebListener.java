/*
 * When the WebView asks for a refresh, it reloads the search page data through loadSearchInfo.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

// 搜索界面的WebViewRefreshListener监听
class SearchWebListener implements WebViewRefreshListener {

	final SearchActivity activity;
	
	SearchWebListener(SearchActivity paramSearchActivity){
		this.activity = paramSearchActivity;
	}
	
	public void onRefresh() {
		this.activity.loadSearchInfo();
	}

}
