/*
 * Pull-to-refresh hook for the sign-in web view that reloads the sign calendar through
 * MineSignInActivity.loadSignCalendar.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

/**
 * 刷新回调
 */
class SignInRefreshCallback implements WebViewRefreshListener {
    final MineSignInActivity activity;

    SignInRefreshCallback(MineSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadSignCalendar();
    }
}
