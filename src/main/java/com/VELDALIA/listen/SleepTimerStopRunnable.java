/*
 * SleepTimerHandler posts this with a one-second delay once the countdown reaches zero; it calls
 * clearDownloadNotification on the settings activity.
 */
package com.VELDALIA.listen;

class SleepTimerStopRunnable implements Runnable {
	
	final SleepTimerHandler handler;
	
	SleepTimerStopRunnable(SleepTimerHandler paramSleepTimerHandler) {
		this.handler = paramSleepTimerHandler;
	}
	
	public void run() {
		this.handler.activity.clearDownloadNotification();
	}

}
