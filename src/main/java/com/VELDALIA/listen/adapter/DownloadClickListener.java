/*
 * Handles taps on a chapter's download icon. A chapter with download flag 2 is removed and reset;
 * any other chapter gets a network check and then AppSettings.confirmPlayOnMobileData, which
 * receives this listener's ChapterHandler. The download begins in handleDownloadResult, which
 * ChapterHandler calls after a purchase check or a successful purchase; it either queues the
 * chapter at once or first fetches its URL through ChapterLoadCallback. The handler, purchase
 * listener, icon and chapter are package-visible so those helper classes can reach them.
 */
package com.VELDALIA.listen.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.dao.DBService;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;

class DownloadClickListener implements View.OnClickListener {

	final ChapterAdapter owner;
	/**
	 * Hold 291 and 292, the codes ChapterHandler switches on after a chapter fetch.
	 */
	private final int MSG_FETCH_FAILED;
	private final int MSG_FETCH_SUCCESS;
	Handler handler;
	ImageView icon;
	ChapterListener purchaseListener;
	AudioChapter chapter;
	
	/**
	 * Kept per listener, and each getView bind makes a new listener, so this starts at 0 for every
	 * bind.
	 */
	private long lastClickTime;
	
	public DownloadClickListener(
			ChapterAdapter adapter, AudioChapter chapter,ImageView icon) {
		owner = adapter;
		MSG_FETCH_FAILED = 291;
		MSG_FETCH_SUCCESS = 292;
		handler = new ChapterHandler(this);
		purchaseListener = new PurchaseListener(this);
		lastClickTime = 0;
		this.chapter = chapter;
		this.icon = icon;
	}

	private void fetchChapterUrl() {
		
		Welmeza.DataProvider.getChapterByChapterIndex1(chapter.getBookid(), 
				chapter.getChapterindex(), new ChapterLoadCallback(this));
	}
	
	/**
	 * Only result 0 does anything. It stops with a toast when offline; otherwise it sets the
	 * user's download flag to 1 if not already set, records stats, marks the icon as downloading,
	 * stores the book and queues or fetches the chapter.
	 */
	final void handleDownloadResult(int result) {
		switch(result) {
		case 0:
			if (!NetworkChecker.getInstance().isNetworkAvailable(owner.activity)) {
				Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if (DbFacade.checkUserExist2(owner.activity, 
					DbFacade.selectDownloadFlag, AppSettings.getUserKey()) != 1) {
				DbFacade.updateUserDownloadFlag(owner.activity,
						DbFacade.updateDownloadFlag, new Object[]{1, AppSettings.getUserKey()});
				StatsAgent.getInstance().recordEvent(owner.activity, "Down_usercount");
			}
			
			StatsAgent.getInstance().recordEvent(owner.activity, "Down_bookcount");
			AppSettings.openBookInfo(owner.activity, owner.book, 2);
			
			icon.setImageResource(R.drawable.downloading);
			DbFacade.insertOneBook2(owner.activity, owner.book);
			
			// An empty URL must be fetched first; ChapterLoadCallback then queues the download
			// itself.
			if (chapter.getChapterurl() == null || 
					chapter.getChapterurl().equals("")) {
				fetchChapterUrl();
			} else {
				Welmeza.DownloadManager.addDownload(chapter, chapter.getFilePath());
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		if (chapter.getDownloadFlag() == 2) {
			StatsAgent.getInstance().recordEvent(owner.activity, "play_deletesection");
			Welmeza.DownloadManager.removeAudioChapter(owner.book, chapter);
			// Resetting the flag and size makes the next click take the download branch again.
			chapter.setDownloadFlag(0);
			chapter.setDownloadSize(0);
			Toast.makeText(owner.activity, "已删除",Toast.LENGTH_SHORT).show();
			
			icon.setImageResource(R.drawable.fastreward);
		} else {
			long time = System.currentTimeMillis();
			// Ignore clicks within a second of the last one
			if (time - lastClickTime >=1000) {
				lastClickTime = time;
				StatsAgent.getInstance().recordEvent(owner.activity, "play_chapterdownloads");
				AppConstants.refreshing = true;
				if (!NetworkChecker.getInstance()
						.isNetworkAvailable(owner.activity)) {
					
					Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
					
				} else {
					DBService dbService = DBService.getInstance(owner.activity);
					// The confirmation runs while holding the DBService instance's lock, so other
					// code synchronized on that instance waits for it.
					synchronized (dbService) {
						AppSettings.confirmPlayOnMobileData(owner.activity, "流量保护已开启，确认在非Wi-Fi下进行下载？", handler, null);
					}
				}
			}
			
		}
	}

}
