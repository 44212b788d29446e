/*
 * Posted by PendingPlayThread to the fragment's handler, so startBatchBuy runs on that handler's
 * thread instead of the waiting thread.
 */
package com.VELDALIA.listen;

/**
 * 
 ******************************************************* 
 * @Description : 转发到UI线程中的一个Runnable
 **************************************************
 */
class PendingPlayRunnable implements Runnable {
	final PendingPlayThread thread;

	PendingPlayRunnable(PendingPlayThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.fragment.startBatchBuy();
	}

}
