/*
 * Handles DownloadingFragment's remove-all messages: 17 clears and reloads the chapter list, and
 * 18 dismisses the loading dialog if one exists.
 */
package com.VELDALIA.listen.bookrack;

import android.os.Handler;
import android.os.Message;

class DownloadingHandler extends Handler{

	final DownloadingFragment fragment;
	
	DownloadingHandler(DownloadingFragment f){
		super();
		fragment = f;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 17:
			fragment.chapters.clear();
			fragment.loadChapters();
			break;
		case 18:
			if(fragment.loadingDialog != null)fragment.loadingDialog.dismiss();
		default:
			break;
		}
	}
}
