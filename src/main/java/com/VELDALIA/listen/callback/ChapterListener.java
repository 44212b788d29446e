package com.VELDALIA.listen.callback;

/**
 * Callback of a purchase/refresh flow: a refresh request, the end of the flow, and the result
 * (type_update) code.
 */
public interface ChapterListener {
	void onRefreshRequested();

	void onPlaybackDone();

	void onTypeUpdate(int type);
}
