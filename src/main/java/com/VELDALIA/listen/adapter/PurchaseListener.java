/*
 * Turns a purchase result into message 38 with the result in arg1 and posts it to the listener's
 * ChapterHandler, so the outcome is handled on that handler's thread. The other two callbacks do
 * nothing.
 */
package com.VELDALIA.listen.adapter;

import android.os.Message;

import com.VELDALIA.listen.callback.ChapterListener;

class PurchaseListener implements ChapterListener {

	final DownloadClickListener owner;
	PurchaseListener(DownloadClickListener callback) {
		owner = callback;
	}
	
	@Override
	public void onRefreshRequested() {

	}

	@Override
	public void onTypeUpdate(int result) {
		Message msg = new Message();
		msg.what = 38;
		msg.arg1 = result;
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onPlaybackDone() {

	}

}
