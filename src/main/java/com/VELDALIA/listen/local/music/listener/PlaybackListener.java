package com.VELDALIA.listen.local.music.listener;

/**
 * Playback lifecycle callbacks from MusicService. onPosition receives a code: 1 after prepare and
 * 2 after pause.
 */
public interface PlaybackListener {

	public void onPlayStarted();

	public void onError(String errorMessage);

	public void onTrackComplete();

	public void onPlayPaused();

	public void onPlaying();

	public void onPreparing();

	public void onPlayStopped();
	
	public void onPosition(int what);
	
}
