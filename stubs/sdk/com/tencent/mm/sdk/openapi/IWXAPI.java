// Stand-in for the WeChat open SDK's IWXAPI (old package com.tencent.mm.sdk). Made by
// WXAPIFactory; see there for how it answers (no WeChat: nothing is sent, nothing is paid).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	/** The API level of the installed WeChat app; 0 when there is none. */
	int getWXAppSupportAPI();

	/** Hands a request to WeChat; false when it was not sent. */
	boolean sendReq(PayReq req);

	/** Reads WeChat's answer out of an intent; false when it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
