/*
 * Completes a download whose chapter had no URL. On success it copies the fetched URL onto the
 * listener's chapter and queues the chapter with the download manager; on failure it sends message
 * 291 to the listener's handler.
 */
package com.VELDALIA.listen.adapter;

import android.os.Bundle;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;

import app.request.listener.ResultListener;

class ChapterLoadCallback implements ResultListener {
	
	final DownloadClickListener owner;
	ChapterLoadCallback(DownloadClickListener callback) {
		owner = callback;
	}

	public void onChapterLoaded(AudioChapter chapter, Bundle bundle) {
		owner.chapter.setChapterurl(chapter.getChapterurl());
		Welmeza.DownloadManager.addDownload(owner.chapter, owner.chapter.getFilePath());
	}

	@Override
	public void onReceive(Object chapter, Bundle bundle) {
		// An object that is not an AudioChapter makes this cast throw ClassCastException.
		onChapterLoaded((AudioChapter)chapter, bundle);
	}

	@Override
	public void onReceiveFailed(int code, String msg) {
		owner.handler.sendEmptyMessage(291);
	} 

}
