package com.VELDALIA.listen.local.music.service;

/**
 * Determines if a pause was initiated by the user or just because we lost audio
 * focus.
 */
enum PauseCause {
	/**
	 * Paused by user request
	 */
	UserRequest,

	/**
	 * Paused because we lost audio focus
	 */
	FocusLoss
}
