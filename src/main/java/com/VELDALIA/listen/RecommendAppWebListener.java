/*
 * When the WebView asks for a refresh, it reloads the recommended apps through loadRecommendApps.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

// 推荐应用界面的WebViewRefreshListener监听
class RecommendAppWebListener  implements WebViewRefreshListener{

	final RecommendAppActivity activity;
	
	RecommendAppWebListener(RecommendAppActivity paramRecommendAppActivity){
		this.activity = paramRecommendAppActivity;
	}
	
	public void onRefresh() {
		this.activity.loadRecommendApps();
	}

}
