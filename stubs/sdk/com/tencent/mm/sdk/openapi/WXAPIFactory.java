// Stand-in for the WeChat open SDK's WXAPIFactory (old package com.tencent.mm.sdk). The IWXAPI it
// makes behaves as if WeChat were not installed: getWXAppSupportAPI() is 0 and sendReq sends
// nothing and returns false, handleIntent finds no answer, so no WeChat sign-in or payment ever happens.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
