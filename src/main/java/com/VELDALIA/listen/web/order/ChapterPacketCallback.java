package com.VELDALIA.listen.web.order;

import android.os.Bundle;

import app.request.PageResult;
import app.request.listener.ResultListener;

import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.dao.DbFacade;

/**
 * The chapter packet up to the batch's last chapter: stored in the local chapter table, then 44322
 * lets ChapterListHandler look the end chapter up there; a failure is 44323.
 */
class ChapterPacketCallback implements ResultListener<PageResult<AudioChapter>> {

	final ChapterPurchaseFragment fragment;

	ChapterPacketCallback(ChapterPurchaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(PageResult<AudioChapter> result, Bundle headers) {
		DbFacade.addChapters(fragment.activity, fragment.audioBook.getBookid(), result.getItems());
		fragment.handler.sendEmptyMessage(44322);
	}

	@Override
	public void onReceiveFailed(int errorCode, String message) {
		fragment.handler.sendEmptyMessage(44323);
	}
}
