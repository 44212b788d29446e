/*
 * Receives MusicService playback events and forwards each one to the listener set on
 * PlaybackController, if there is one, while keeping the controller's progress timer in step.
 * Pause, playing and stop also send app-wide broadcasts carrying an AudioChapter with book id -1
 * and the current file path. Playing also saves that book id and path to AppSettings. Preparing
 * and error cancel the timer, which zeroes position; pause and stop only halt its counting.
 */
package com.VELDALIA.listen.local.music;

import android.content.Intent;
import android.util.Log;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaEventConst;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.local.music.listener.PlaybackListener;


class PlaybackEventListener implements PlaybackListener {

	final PlaybackController controller;
	
PlaybackEventListener(PlaybackController playbackController) {
	this.controller = playbackController;
}

	@Override
	public void onPlayStarted() {

		if (controller.listener != null)
			controller.listener.onPlayStarted();

	}

	@Override
	public void onPosition(int position) {

		if (controller.listener != null)
			controller.listener.onPosition(position);

	}

	@Override
	public void onError(String message) {
		// Together these leave playing false and position 0, so a later play starts counting
		// afresh.
		controller.pauseProgressTimer();
		controller.cancelProgressTimer();

		if (controller.listener != null)
			controller.listener.onError(message);

	}

	@Override
	public void onTrackComplete() {

		if (controller.listener != null)
			controller.listener.onTrackComplete();

	}

	@Override
	public void onPlayPaused() {
		// The timer keeps running but stops counting, so position survives for a resume.
		controller.pauseProgressTimer();
		Log.e(controller.tag, "onPausePlayer");
		if (controller.listener != null)
			controller.listener.onPlayPaused();

		Intent intent = new Intent();
		AudioChapter audioChapter = new AudioChapter();
		audioChapter.setBookid(-1);
		// The service sets currentAudio in playPath, and it can only reach the Playing state,
		// which pause requires, after that.
		audioChapter.setFilePath(controller.getCurrentAudio().getPath());
		intent.setAction("com.VELDALIA.listen.change");
		intent.putExtra("chapter", audioChapter);
		intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
		controller.context.sendBroadcast(intent);
	}

	@Override
	public void onPlaying() {
		// Closes the Welmeza player first so both players do not sound together.
		if(!Welmeza.MediaPlayer.getState().equals(WelmezaEventConst.PlayStateEventType.PLAY_STATE_CLOSE)) {
			Welmeza.MediaPlayer.stop();
		}
		Log.e(controller.tag, Welmeza.MediaPlayer.getState() + " onPlayingPlayer");
		if (controller.listener != null) {
			controller.listener.onPlaying();
			
		}
		// Taken before the timer starts, so the first immediate tick already reports it; it is -1
		// when the service could not read the file's metadata.
		controller.duration = controller.getCurrentAudio().getDuration();
		controller.startProgressTimer();

		Intent intent = new Intent();
		AudioChapter audioChapter = new AudioChapter();
		audioChapter.setBookid(-1);
		audioChapter.setFilePath(controller.getCurrentAudio().getPath());
		intent.setAction("com.VELDALIA.listen.play");
		// This broadcast uses the extra key audioChapter, while the change and stop broadcasts use
		// chapter, so receivers must read the matching key.
		intent.putExtra("audioChapter", audioChapter);
		intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
		controller.context.sendBroadcast(intent);
		// Written on every playing event, recording the last local file path with book id -1.
		AppSettings.prefsEditor.putLong("currentbookID", -1).commit();
		AppSettings.prefsEditor.putString("LocalityPath", controller.getCurrentAudio().getPath()).commit();
	}

	@Override
	public void onPreparing() {

		// Cancelling zeroes position, so the estimate for the new track starts at 0.
		controller.cancelProgressTimer();

		if (controller.listener != null)
			controller.listener.onPreparing();

	}

	@Override
	public void onPlayStopped() {
		controller.pauseProgressTimer();

		if (controller.listener != null)
			controller.listener.onPlayStopped();
		Log.e(controller.tag, Welmeza.MediaPlayer.getState() + " onStopPlayer");
		// The stop broadcast is skipped while the Welmeza player is in its play state.
		if(!Welmeza.MediaPlayer.getState().equals(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY)) {
			Intent intent = new Intent();
			AudioChapter audioChapter = new AudioChapter();
			audioChapter.setBookid(-1);
			// releasePlayer calls onPlayStopped before clearing currentAudio, so the path is still
			// readable here.
			audioChapter.setFilePath(controller.getCurrentAudio().getPath());
			intent.setAction("com.VELDALIA.listen.stop");
			intent.putExtra("chapter", audioChapter);
			intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
			controller.context.sendBroadcast(intent);
		}
	}

}
