package com.VELDALIA.listen.callback;

/**
 * Told when the ad/banner list has been refreshed; the code says where it came from.
 */
public interface AdLoadListener {
	void onAdsUpdated(int code);
}
