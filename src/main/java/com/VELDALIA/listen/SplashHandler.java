/*
 * Decides where the splash screen goes when a message arrives. Code 1 with showMain set opens the
 * main activity; any other case finishes the splash activity.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && activity.showMain) {
            activity.startMainActivity();
        } else {
            activity.finish();
        }
    }
}
