package com.VELDALIA.listen.callback;

/**
 * Result of an HTTP request: the response body, or a failure.
 */
public interface ResultCallback {
	void onFailed();

	void onResult(String result);
}
