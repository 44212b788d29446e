package com.VELDALIA.listen.local.music.listener;

public interface PlaybackListener {

	public void onStart();

	public void onError(String errorMessage);

	public void onTrackComplete();

	public void onPause();

	public void onResume();

	public void onPreparing();

	public void onStop();
	
	/**
	 * The service passes 1 when preparation finishes and 2 after a pause.
	 */
	public void onPosition(int what);
	
}
