package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Date;

// 设置界面的定时关闭handler
class SleepTimerHandler extends Handler {

	final SetActivity activity;
	private Date displayTime = new Date();

	SleepTimerHandler(SetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 1 ticks once a second, counting sleepSecondsLeft down in seconds. At 0, and only if
		// the timer is still running, the app closes one second later. Any other code, such as -1,
		// cancels the timer.
		if (msg.what == 1) {
			if (this.activity.sleepSecondsLeft != 0) {
				this.activity.sleepSecondsLeft--;
				// Seconds become milliseconds for the formatter. For example, 90 shows as 01:30
				// under "mm:ss".
				displayTime.setTime(this.activity.sleepSecondsLeft * 1000);
				this.activity.sleepCountdownText
						.setText(this.activity.timeFormat.format(displayTime));
				this.activity.handler.sendEmptyMessageDelayed(1, 1000);
			} else if (this.activity.sleepTimerRunning) {
				Toast.makeText(this.activity, "定时关闭时间到了，再见！", Toast.LENGTH_SHORT)
						.show();
				this.activity.handler.postDelayed(
						new SleepTimerStopRunnable(this), 1000);
			}
		} else {
			this.activity.sleepCountdownText.setText("");
			Toast.makeText(this.activity, "定时关闭已取消", Toast.LENGTH_SHORT).show();
			// A tick that is already queued still arrives, but it finds 0. With sleepTimerRunning false,
			// nothing closes.
			this.activity.sleepSecondsLeft = 0;
		}
	}
}
