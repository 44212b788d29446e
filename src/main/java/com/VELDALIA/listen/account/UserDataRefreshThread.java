package com.VELDALIA.listen.account;

import app.log.LogUtil;
import app.net.http.HttpClientUtil;

import com.VELDALIA.listen.callback.ResultCallback;

/**
 * Fetches user data with the token on a worker thread and hands the "data" string to the callback.
 * Any exception ends in onFailed.
 */
class UserDataRefreshThread extends Thread {
    private final String token;
    private final ResultCallback callback;

    UserDataRefreshThread(String token, ResultCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        try {
            String content = HttpClientUtil.requestBundle(token, null, null, false).getString("data");
            LogUtil.error("RefreshUserdata", content);
            callback.onResult(content);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed();
        }
    }
}
