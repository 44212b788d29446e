package com.VELDALIA.listen.callback;

/**
 * Called when a background action (e.g. the avatar download) has completed.
 */
public interface ActionCallback {
	void onComplete();
}
