/*
 * Routes the broadcasts that ChapterListFragment registers for. Play-state changes refresh the
 * adapter and scroll to the current chapter, and a finished download records a stat and refreshes
 * the adapter. The start action plays the chapter from the intent, or the current one, and
 * startchapter reloads the list. The refresh action refetches from the server, and the login and
 * free-type actions only replace the current chapter.
 */
package com.VELDALIA.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.analytics.StatsAgent;

class ChapterListReceiver extends BroadcastReceiver {
	final ChapterListFragment owner;

	ChapterListReceiver(ChapterListFragment fragment) {
		owner = fragment;
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.youmay.play.chapterlist")) {
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
				// Uses the same 1-based index rule as loadChapters.
				if ((int) (AppSettings.getCurrentChapterIndex() - 1) <= owner.chapterList
						.size()) {
					owner.listView.setSelection((int) (AppSettings
							.getCurrentChapterIndex() - 1));
				}
			}

		} else if (intent.getAction().equals(
				"android.intent.action.download_state_finish")) {
			StatsAgent.getInstance().recordEvent(owner.activity,
					"Down_sectioncount");
			owner.adapter.notifyDataSetChanged();

		} else if (intent.getAction().equals("com.youmay.play.chapterlist.start")) {
			AudioChapter audiochapter = (AudioChapter) intent
					.getSerializableExtra("audioChapter");
			// A missing extra keeps the previously selected chapter.
			if (audiochapter != null) {
				owner.currentChapter = audiochapter;
			}
			owner.playChapter();

		} else if (intent.getAction().equals(
				"com.youmay.play.chapterlist.startchapter")) {
			owner.loadChapters();

		} else if (intent.getAction().equals("Refresh_list_youmay")) {
			if (owner.chapterList != null) {
				// Refetches from offset 0 as many chapters as are shown, so the handler rebuilds
				// the list with the same count.
				owner.loadPage(0, owner.chapterList.size());
			} else {
				owner.loadPage(0, 20);
			}

		} else if (intent.getAction().equals("com.VELDALIA.listen.qqonlogin")) {
			AudioChapter audiochapter = (AudioChapter) intent
					.getSerializableExtra("audioChapter");
			// Unlike the start action, this assigns the extra even when it is null.
			owner.currentChapter = audiochapter;
		} else if (intent.getAction().equals(
				"com.VELDALIA.listen.update.freetype")) {
			AudioChapter audiochapter = (AudioChapter) intent
					.getSerializableExtra("audioChapter");
			owner.currentChapter = audiochapter;
		}
	}
}
