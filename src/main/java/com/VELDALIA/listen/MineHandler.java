/*
 * Handler for MineActivity that ignores every message, since its switch has only a default that
 * returns.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;

class MineHandler extends Handler {
	final MineActivity activity;

	MineHandler(MineActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		}
	};
}
