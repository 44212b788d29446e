// Stand-in for Tencent QQ Connect's UiError: the error handed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
	public String errorDetail;

	public UiError(String errorMessage, String errorDetail) {
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
