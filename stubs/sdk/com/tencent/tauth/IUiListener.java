// Stand-in for Tencent QQ Connect's IUiListener: the result callback of Tencent.login. The
// stand-in Tencent only ever calls onError (sign-in did not happen).
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
