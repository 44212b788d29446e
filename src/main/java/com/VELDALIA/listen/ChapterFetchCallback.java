/*
 * Receives one page of chapters from the asynchronous chapter request and appends it to the
 * fragment's loaded list. It stores the book and those chapters in the database, then posts 44322
 * to the fragment's handler, which rebuilds the list from the database. A null or empty page, or a
 * failed request, posts 44323 instead.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.account.AppSettings;
import app.request.PageResult;
import app.request.listener.ResultListener;
import com.VELDALIA.listen.dao.DbFacade;

import java.util.List;

// 传入章节列表结果。
class ChapterFetchCallback implements ResultListener {

	final ChapterListFragment owner;

	ChapterFetchCallback(ChapterListFragment fragment) {
		owner = fragment;
	}

	public void onChaptersLoaded(PageResult<AudioChapter> pageresult,
			Bundle bundle) {

		// A null result or a page with no items is handled the same way as a failed load.
		if (pageresult != null && pageresult.getItems().size() > 0) {
			List<AudioChapter> chapters = pageresult.getItems();
			owner.loadedChapters.addAll(chapters);

			// hasMore stays true while fewer chapters are loaded than the server total. For
			// example, 40 loaded of a total of 55 keeps paging, while 60 of 55 stops it.
			if (owner.loadedChapters.size() < pageresult.getTotal()) {
				owner.hasMore = true;
			} else if (owner.loadedChapters.size() >= pageresult.getTotal()) {
				owner.hasMore = false;
			}

			// 将传过来的章节更新到数据库中。
			DbFacade.insertOneBook2(owner.activity, owner.book);
			DbFacade.addChapters(owner.activity, owner.book.getBookid(),
					pageresult.getItems());

			
			owner.handler.sendEmptyMessage(44322);

		} else {
			Message msg = new Message();
			Log.i("info", "加载数据，返回数据为空");
			msg.what = 44323;
			owner.handler.sendMessage(msg);
		}

		// Runs after both branches. The level from the bundle's "vip" entry is applied unless the
		// stored VIP value is "1" and isRepeat is true.
		if (!AppSettings.getVip().equals("1") || !AppSettings.isRepeat()) {
			AppSettings.updateVipFromLevel(bundle.getString("vip"));
		}
	}

	@Override
	public void onReceive(Object object, Bundle bundle) {
		// Unchecked cast, so whatever feeds this listener must deliver a PageResult of
		// AudioChapter.
		onChaptersLoaded((PageResult<AudioChapter>) object, bundle);
	}

	@Override
	public void onReceiveFailed(int code, String msg) {
		owner.handler.sendEmptyMessage(44323);
	}

}
