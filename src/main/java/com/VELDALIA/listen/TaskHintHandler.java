package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;

import app.log.LogUtil;

/**
 * Answer of "taskhint" on the 我的 screen: 45313 with the number of tasks to claim in arg1, 45314
 * when the request failed or there is no network. The screen has no view for it, so it is logged.
 */
class TaskHintHandler extends Handler {

	final MineActivity activity;

	TaskHintHandler(MineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 45313:
			LogUtil.error("MineActivity", "taskhint " + msg.arg1);
			break;
		case 45314:
			LogUtil.error("MineActivity", "taskhint failed " + msg.obj);
			break;
		}
	}
}
