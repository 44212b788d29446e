/*
 * A timer task that posts message code 1 to the given handler, so that SplashHandler acts on the
 * handler's thread rather than on the Timer's background thread.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
    private final Handler handler;

    final SplashActivity activity;

    SplashTimerTask(SplashActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = (1);
        handler.sendMessage(msg);
    }
}
