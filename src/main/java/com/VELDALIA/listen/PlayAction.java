package com.VELDALIA.listen;

/**
 * Play states passed to updatePlayStateDrawable.
 */
public enum PlayAction {
	PLAY_DEFAULT, PLAY_PLAY, PLAY_PAUSE;
}
