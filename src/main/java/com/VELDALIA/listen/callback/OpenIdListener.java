package com.VELDALIA.listen.callback;

/**
 * Result of a third-party (open id) login.
 */
public interface OpenIdListener {
	void onSuccess();

	void onFailure();
}
