/*
 * Keeps MainActivity's play indicator in step with player broadcasts. Play, stop and change store
 * the chapter they carry in currentChapter, and forceexitd cancels the notification. A headset
 * unplug pauses playback when the headset switch is on. Play and stop update the drawable
 * directly, while change only posts message 11 to messageHandler.
 */
package com.VELDALIA.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaEventConst;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;

class MainReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MainReceiver(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e("MainActivity", "action  " + action);
		if (action.equals("forceexitd")) {
			activity.cancelNotification();
		} else if (action.equals("com.VELDALIA.listen.play")) {
			// Play reads the audioChapter extra, but stop and change read the chapter extra.
			activity.currentChapter = (AudioChapter) intent
					.getSerializableExtra("audioChapter");
			activity.updatePlayStateDrawable(PlayAction.PLAY_PLAY,
					new StringBuilder(String.valueOf(activity.currentChapter
							.getBookid())).toString());
			activity.coverView.setEnabled(true);
			// noIndex is raised from 0 to 1 on a play broadcast; this branch leaves any other
			// value unchanged.
			if (AppConstants.noIndex == 0) {
				AppConstants.noIndex = 1;
			}
		} else if (action.equals("com.VELDALIA.listen.stop")) {
			activity.currentChapter = (AudioChapter) intent
					.getSerializableExtra("chapter");
			// A stop without a chapter falls back to restorePlayState instead of the pause
			// drawable.
			if (activity.currentChapter == null) {
				activity.restorePlayState();
			} else {
				activity.updatePlayStateDrawable(PlayAction.PLAY_PAUSE,
						new StringBuilder(String
								.valueOf(activity.currentChapter.getBookid()))
								.toString());
			}
		} else if (action.equals("com.VELDALIA.listen.change")) {
			activity.currentChapter = (AudioChapter) intent
					.getSerializableExtra("chapter");
			if (activity.currentChapter != null) {
				activity.messageHandler
						.sendEmptyMessage(11);
			}
		} else if (action.equals(Intent.ACTION_HEADSET_PLUG)
				&& intent.hasExtra("state")) {
			int state = intent.getIntExtra("state", 0);
			if (state == 1) {
			} else if (state == 0) {
				// On unplug (state 0), playback is paused only if the switch is on, a player
				// exists and it is currently playing.
				if (AppSettings.isHeadsetSwitchOn()) {
					if (Welmeza.MediaPlayer != null) {
						if (Welmeza.MediaPlayer.getState() == WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY) {
							Welmeza.MediaPlayer.pause();
							// If no chapter has been received yet, the player's current one is
							// used, so the drawable can still show its book.
							if (activity.currentChapter == null) {
								activity.currentChapter = Welmeza.MediaPlayer
										.getCurrent();
							}
							if (activity.currentChapter != null) {
								activity.updatePlayStateDrawable(
										PlayAction.PLAY_PAUSE,
										new StringBuilder(
												String.valueOf(activity.currentChapter
														.getBookid()))
												.toString());
							}
						}
					}
				}
			}
		}
	}
}
