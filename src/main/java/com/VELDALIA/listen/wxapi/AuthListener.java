package com.VELDALIA.listen.wxapi;

/**
 * Result of a WeChat authorization started from the login screen.
 */
public interface AuthListener {
	void onFailure(String error);

	void hideLoading();
}
