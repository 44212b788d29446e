package com.VELDALIA.listen.local.music.service;

/**
 * Different states in which the Playback service can be.
 */
public enum PlaybackState {
	/**
	 * The service is stopped.
	 */
	Stopped,

	/**
	 * The services is preparing the a track
	 */
	Preparing,

	/**
	 * The service is actually playing music
	 */
	Playing,

	/**
	 * The service is on hold
	 */
	Paused,
}
