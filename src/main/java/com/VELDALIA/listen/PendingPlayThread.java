package com.VELDALIA.listen;

/**
 * 
 ******************************************************* 
 * @Description : ready状态控制，只有当准备了，才调用handler会主线程阐述界面
 **************************************************
 */
class PendingPlayThread extends Thread {
	final MediaPlayBookDetailFragment fragment;
	
	PendingPlayThread(MediaPlayBookDetailFragment mediaPlayBookDetailFragment) {
		this.fragment = mediaPlayBookDetailFragment;
	}
	
	@Override
	public void run() {
		// Reset before waiting, so only a notify that arrives after enabled is set again starts
		// batch buy.
		MediaPlayAct.syncLock.enabled = false;
		try {
			synchronized (MediaPlayAct.syncLock) {
				if (!MediaPlayAct.syncLock.enabled) {
					MediaPlayAct.syncLock.wait();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// If the thread is interrupted, or woken while enabled is still false, nothing is posted.
		if (MediaPlayAct.syncLock.enabled) {
			fragment.handler
					.post(new PendingPlayRunnable(this));
		}
	}
}
