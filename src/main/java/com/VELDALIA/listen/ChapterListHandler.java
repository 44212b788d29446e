/*
 * Applies results and events to ChapterListFragment on the handler's thread. Code 44322 rebuilds
 * the list from the database, 44323 reports a failed load, 38 reacts to a purchase result, 1379
 * and 1380 start playback, and -1 refreshes the adapter.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.adapter.ChapterAdapter;
import app.log.LogUtil;
import com.VELDALIA.listen.dao.DbFacade;

class ChapterListHandler extends Handler {
	final ChapterListFragment owner;
	ChapterListHandler(ChapterListFragment fragment){
		owner=fragment;
	};
	
	
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 44323:// 加载失败
			owner.loadingBar.setVisibility(View.GONE);
			int code1 = msg.arg1;
			// The failure text replaces the list only when no rows are shown.
			if (owner.chapterList.size() <= 0) {
				owner.emptyView.setVisibility(View.VISIBLE);
				owner.emptyView.setText("数据加载失败");
			}

			owner.loading = false;
			break;


		case -1:
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
			break;
			

		case 38:
			LogUtil.error("--------------server", "--------------updateWebUI");
			if (msg.arg1 == 1) {
				owner.loadChapters();
				AppConstants.refreshing = true;
				MediaPlayAct.isShowing = true;
				Toast.makeText(owner.activity, "购买成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(owner.activity, "系统繁忙", Toast.LENGTH_SHORT).show();
			}
			break;

		case 1379:
		case 1380:
			owner.playChapter();
			break;

		case 44322:
			owner.emptyView.setVisibility(View.GONE);
			owner.listView.setVisibility(View.VISIBLE);
			int pageindex = 0;
			if (owner.isLocal == 1) {
				pageindex = 0;
			} else if (owner.isLocal == 0) {
				// Records the row count before the reload. After a scroll-triggered page, the list
				// selects row pageindex - 1; with 40 earlier rows, that is row 39.
				pageindex = owner.chapterList.size();
			}

			owner.chapterList.clear();
			// The database is the source of the rows shown, limited to as many as have been
			// fetched.
			owner.chapterList = DbFacade.getChaptersLimit(owner.activity,
					owner.book.getBookid(), owner.loadedChapters.size());
			owner.adapter = new ChapterAdapter(owner.activity, owner.chapterList, owner.book,owner.getCacheKey());
			owner.listView.setAdapter(owner.adapter);
			 owner.adapter.notifyDataSetChanged();

			if (owner.isLocal != 1) {
				owner.listView.setSelection(pageindex - 1);
			}
			

			owner.loadedCount = owner.loadedChapters.size();
			owner.loadingBar.setVisibility(View.GONE);
			if (owner.isLocal == 1) {
				// 剩余章节数大于0且不足一页时，加载剩余的章节
				int shengyumin=owner.book.getEpisodenum()-owner.loadedChapters.size();
				// Example: with 45 episodes and 40 loaded, 40 / 20 is not 0 and the 5 remaining
				// are under a page, so 5 more are fetched. Under 20 loaded, no tail is fetched.
				if(owner.loadedChapters.size()/20!=0&&shengyumin>0 &&shengyumin<20){
					owner.isLocal = 1;

				owner.loadPage(owner.chapterList.size(), owner.book.getEpisodenum()-owner.loadedChapters.size());}
			} else {
				owner.isLocal = 0;
				
			}

			owner.loading = false;
			break;
		}
	}

}
