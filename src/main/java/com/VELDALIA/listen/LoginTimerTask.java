/*
 * Timer task that posts message 1 to the handler it holds; LoginDialogHandler treats that message
 * as closing the loading dialog.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class LoginTimerTask extends TimerTask {
	final MineLoginActivity activity;
	private final Handler handler;
	LoginTimerTask(MineLoginActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		// run executes on the timer thread, so the handler carries the work over to its own
		// thread.
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
	}
}
