package com.VELDALIA.listen.local.music.listener;

/**
 * Callbacks for previous or next requests that pass the playlist's ends.
 */
public interface BoundaryListener {

	public void onFirstTrack();

	public void onLastTrack();

}
