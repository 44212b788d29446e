/*
 * Handles taps on a chapter row. A tap within one second of the last accepted tap is ignored;
 * otherwise the tap records stats and makes the tapped row the fragment's current chapter. If that
 * chapter is not already current, AppSettings checks and plays it when online or when the hybrid
 * player is available. Offline, a downloaded file is played by broadcast instead; with none of
 * these, a toast asks the user to check the network.
 */
package com.VELDALIA.listen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.hybrid.Hybrid;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.analytics.StatsAgent;

import java.io.File;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Time of the last accepted tap in milliseconds. It starts at 0, so the first tap always
	 * passes.
	 */
	private long lastClickTime;

	final ChapterListFragment owner;
	ChapterItemClickListener(ChapterListFragment fragment){
		owner =fragment;
		lastClickTime=0;
		
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		long currentTime = System.currentTimeMillis();

		// For example, taps at 5000 and 5600 ms: the second is dropped and lastClickTime stays
		// 5000.
		if (currentTime - lastClickTime < 1000) {
			return;
		}

		AppConstants.refreshing = true;
		lastClickTime = currentTime;
		StatsAgent.getInstance().recordEvent(owner.activity,
				"Listen_sectioncount");

		// position indexes chapterList directly, so it must match the adapter's rows.
		this.owner.currentChapter = owner.chapterList.get(position);
		Welmeza.MediaPlayer.setPlayFlagOnlyLocal(false);
		if (!AppSettings.isCurrentChapter(owner.currentChapter.getBookid(),
				owner.currentChapter.getChapterid())) {
			// When isSameChapter matches, the chapters are re-read from the database and the same
			// position is picked again, so the stored record is the one played.
			if (AppSettings.isSameChapter(owner.currentChapter.getBookid(),
					owner.currentChapter.getChapterid())) {
				owner.chapterList = DbFacade.getChaptersOfBook(owner.activity, owner.book.getBookid());
				owner.currentChapter = owner.chapterList.get(position);
			}

			/* 打开之前先看网络状态，网络状态不佳等的提示 */
			boolean flag = NetworkChecker.getInstance().isNetworkAvailable(owner.activity);

			if (flag) {/* 有网络 */

				StatsAgent.getInstance().recordEvent(owner.activity, "Listen_onlinesection");
				AppSettings.checkChapterFileAndPlay(owner.activity, owner.currentChapter, owner.handler);
			} else {
				StatsAgent.getInstance().recordEvent(owner.activity,
						"Listen_localsection");
				// Offline play needs both a download flag of 0x2 and a file that exists at the
				// recorded path.
				if (owner.currentChapter.getDownloadFlag() == 0x2
						&& new File(owner.currentChapter.getFilePath())
								.exists()) {/* 本地 */

					// This action is not among those ChapterListFragment registers for.
					Intent intent = new Intent("com.youmay.chapterlist.play");
					intent.putExtra("audioChapter",
							owner.currentChapter);
					// The extras class loader is set to AudioChapter's loader so the receiver can
					// read back the chapter extra.
					intent.setExtrasClassLoader(AudioChapter.class
							.getClassLoader());
					owner.activity.sendBroadcast(intent);
				} else {

					if (Hybrid.USE_HYBRID_PLAYER) {/* 如果当前有内核 */
						AppSettings.checkChapterFileAndPlay(owner.activity, owner.currentChapter, owner.handler);
					} else {
						Toast.makeText(owner.activity, "暂无网络，请先检测网络后重试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
