package com.VELDALIA.listen;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

class WebViewLevelRefreshListener implements WebViewRefreshListener {

    final WebViewLevelActivity activity;

    WebViewLevelRefreshListener(WebViewLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        //刷新
        activity.loadContent();
    }
}
