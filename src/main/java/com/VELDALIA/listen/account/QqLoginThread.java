/*
 * Runs the login request off the main thread. It builds a Bundle from the stored user key,
 * nickname and login type, sends it with the open id through Welmeza.DataProvider.qqLogin, and
 * stores the reply through AppSettings.parseUserInfo.
 */
package com.VELDALIA.listen.account;

import android.os.Bundle;

import cn.welmeza.Welmeza;

import com.VELDALIA.listen.callback.OpenIdListener;

class QqLoginThread extends Thread {
    final QqLoginStarter owner;
    private final int loginType;
    private final String openId;
    private final OpenIdListener callback;

    QqLoginThread(QqLoginStarter owner, int loginType, String openId, OpenIdListener callback) {
        this.owner = owner;
        this.loginType = loginType;
        this.openId = openId;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        try {
            Bundle bundle = new Bundle();
            // The openid field comes from AppSettings.getUserKey(), not from the openId field,
            // which is passed to qqLogin as its own argument.
            bundle.putString("openid", AppSettings.getUserKey());
            bundle.putString("nickname", AppSettings.getNickname());
            bundle.putString("logintype", "" + loginType);
            AppSettings.parseUserInfo(Welmeza.DataProvider.qqLogin(bundle, openId), AppSettings.getUserKey());
            // onSuccess fires only after parseUserInfo returns. Any exception, including one from
            // parsing the reply, reports onFailure.
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            // Both listener callbacks run on this worker thread, so a listener that touches views
            // must post back to the UI thread itself.
            callback.onFailure();
        }
    }
}
