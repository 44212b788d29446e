/*
 * Pull-to-refresh callback for the winners WebView; it reloads the list by calling
 * activity.loadWinners.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

class WinnersRefreshListener implements WebViewRefreshListener {

    final WinnersListActivity activity;

    WinnersRefreshListener(WinnersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadWinners();
    }
}
