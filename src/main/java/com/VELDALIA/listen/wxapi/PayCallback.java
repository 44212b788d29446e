package com.VELDALIA.listen.wxapi;

/**
 * Result of a WeChat payment.
 */
public interface PayCallback {
	void onSuccess();

	void onFailure(String error);
}
