/*
 * An AccountCallback whose onFinish clears AppConfig.userId to "0" and then starts a QqLoginThread
 * with the login type, open id and listener given here.
 */
package com.VELDALIA.listen.account;

import app.config.AppConfig;

import com.VELDALIA.listen.callback.AccountCallback;
import com.VELDALIA.listen.callback.OpenIdListener;

class QqLoginStarter implements AccountCallback {
    private final int loginType;
    private final String openId;
    private final OpenIdListener callback;

    QqLoginStarter(int loginType, String openId, OpenIdListener callback) {
        this.loginType = loginType;
        this.openId = openId;
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        AppConfig.userId = "0";
        // Each onFinish call starts a new thread, and the OpenIdListener hears back from that
        // worker thread.
        Thread thread = new QqLoginThread(this, loginType, openId, callback);
        thread.start();
    }
}
