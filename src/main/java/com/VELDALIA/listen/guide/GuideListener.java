package com.VELDALIA.listen.guide;

/**
 * Told when the user has gone through the guide pages.
 */
public interface GuideListener {
	void onGuideFinished();
}
