/*
 * Applies player and chapter-list broadcasts to MediaPlayAct, chosen by intent action.
 * Chapter-carrying actions store the chapter in currentChapter and mostly look up its book. Play,
 * pause, stop and change set the button, bar and time labels, and progress moves the seek bar. The
 * purchase-history action queues a free-type update for the chapter it carries.
 */
package com.VELDALIA.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.dao.DbFacade;
import app.log.LogUtil;

class MediaPlayReceiver extends BroadcastReceiver {
	final MediaPlayAct activity;

	MediaPlayReceiver(MediaPlayAct mediaPlayAct) {
		activity = mediaPlayAct;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.youmay.chapterlist.play")) {
			// Unlike the later branches, this one fills currentBook rather than previousBook
			// before showing the player.
			activity.currentChapter = (AudioChapter) intent
					.getSerializableExtra("audioChapter");
			LogUtil.error(MediaPlayAct.class.getSimpleName(),
					activity.currentChapter.getChaptername());
			activity.currentBook = DbFacade.getBookByID(activity, 
					Long.valueOf(activity.currentChapter.getBookid()));
			activity.showPlayerLayout();

		
			activity.updatePlayInfo(false, 0L);

		} else if (action.equals("com.VELDALIA.listen.updatevip")) {
			activity.currentChapter = (AudioChapter) intent
					.getSerializableExtra("audioChapter");
			activity.previousBook = DbFacade.getBookByID(
					activity, Long.valueOf(activity.currentChapter
							.getBookid()));

			AppSettings.showVipDialog(activity);
		} else if (action.equals("com.VELDALIA.listen.update.freetype")) {
			activity.currentChapter = (AudioChapter) intent
					.getSerializableExtra("audioChapter");
			LogUtil.error("" + MediaPlayAct.class.getSimpleName(),
					activity.currentChapter.getChaptername());
			// pendingAction 1 makes the next 1379 or 1380 in MediaPlayHandler recheck access
			// against previousBook.
			activity.pendingAction = (1);
			activity.showChapterInfo(activity.currentChapter);
		} else if (action.equals("com.VELDALIA.listen.qqonlogin")) {
			activity.currentChapter = (AudioChapter) intent
					.getSerializableExtra("audioChapter");
			activity.previousBook = DbFacade.getBookByID(activity, 
					Long.valueOf(activity.currentChapter.getBookid()));

			activity.showChapterInfo(activity.currentChapter);
		} else if (action.equals("com.VELDALIA.listen.play")) {
			activity.currentChapter = (AudioChapter) intent
					.getSerializableExtra("audioChapter");
			activity.previousBook = DbFacade.getBookByID(activity, 
					Long.valueOf(activity.currentChapter.getBookid()));

			// The chapter list is notified only after the chapter's name and length are shown.
			activity.showChapterInfo(activity.currentChapter);

			activity.sendBroadcast(new Intent("com.youmay.play.chapterlist"));
			// Playing has begun, so the loading flag and spinner are cleared and the button shows
			// its pause image.
			MediaPlayAct.isLoading = (false);
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.playButton.setBackgroundResource(R.drawable.button_pause);
		} else if (action.equals("com.VELDALIA.listen.pause")) {
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.playButton.setBackgroundResource(R.drawable.button_play);
		} else if (action.equals("com.VELDALIA.listen.stop")) {
			// Stop and change both reset the labels to 00:00 and the bar to 0 first.
			activity.currentTimeView.setText("00:00");
			activity.durationView.setText("00:00");
			activity.seekBar.setProgress(0);
			activity.showPlayButton();
		} else if (action.equals("com.VELDALIA.listen.change")) {
			activity.currentTimeView.setText("00:00");
			activity.durationView.setText("00:00");
			activity.seekBar.setProgress(0);
			activity.currentChapter = (AudioChapter) intent
					.getSerializableExtra("audioChapter");
			// A change without a chapter only resets the display; with one, its book is read into
			// previousBook and the loading state is shown.
			if (activity.currentChapter != null) {
				activity.previousBook = DbFacade.getBookByID(activity,
						Long.valueOf(activity.currentChapter.getBookid()));
				activity.showLoading();
				activity.playButton.setBackgroundResource(R.drawable.button_pause);
			}
		} else if (action.equals("com.VELDALIA.listen.progress")) {
			long total = intent.getLongExtra("total", 0);
			// Progress is ignored while playerLayout is hidden, and the bar is left alone when
			// total is 0 or no chapter is set, which keeps the division below from dividing by
			// zero.
			if (activity.playerLayout.getVisibility() == View.VISIBLE) {
				if (activity.progressBar.getVisibility() == View.VISIBLE) {
					activity.progressBar.setVisibility(View.INVISIBLE);
				}
				if (total != 0 && activity.currentChapter != null) {
					long progress = intent.getLongExtra(
							"current", 0);
					// Both values are divided by 1000, keeping their ratio: total 200000 and
					// current 50000 give max 200 and progress 50.
					activity.seekBar.setMax((int) (total / 1000));
					activity.seekBar.setProgress((int) (progress / 1000));
					// The elapsed label scales the chapter's audiolength by current/total;
					// audiolength 600 with the numbers above gives 150.
					activity.currentTimeView.setText(AppSettings
							.formatDuration(progress
									* activity.currentChapter.getAudiolength()
									/ total));
					activity.durationView.setText(AppSettings
							.formatDuration(activity.currentChapter
									.getAudiolength()));
				}
			}
		} else if (intent.getAction().equals(
				"android.intent.action.download_state_finish")
				|| intent.getAction().equals("android.intent.action.download_err")) {
		} else if (action.equals("youmay_load_purchase_history")) {
			// Without a currentBook the broadcast is dropped; otherwise freeChapter and
			// freeTypePending are set before sendFreeTypeUpdate runs.
			if (activity.currentBook == null) {
				return;
			}
			activity.freeTypePending = true;
			activity.freeChapter = (AudioChapter) intent
					.getSerializableExtra("audioChapter");
			activity.sendFreeTypeUpdate();
		}
	}
}
