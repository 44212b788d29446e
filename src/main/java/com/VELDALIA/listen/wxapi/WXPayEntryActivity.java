/*
 * Relays WeChat Pay results to the callback stored by register. WeChat opens this screen, the
 * stored IWXAPI parses the intent and calls onResp here, and onResp turns errCode into onSuccess
 * or onFailure. register must run before the payment starts, because without a stored API the
 * intent is never parsed and nothing is reported.
 */
package com.VELDALIA.listen.wxapi;

import android.app.Activity;
import android.os.Bundle;

import app.log.LogUtil;

import com.VELDALIA.listen.payment.WxPayHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat Pay's callback screen: the answer to the PayReq goes to the WxPayHelper that sent it
 * (errCode 0 paid, anything else failed).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static IWXAPI wxApi;
	private static PayCallback payCallback;

	public static void register(IWXAPI api, WxPayHelper helper) {
		wxApi = api;
		payCallback = helper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (wxApi != null) {
			wxApi.handleIntent(getIntent(), this);
		}
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.error("WXPayEntryActivity", "onResp->" + resp.errCode);
		// With no callback registered, the result is only logged.
		if (payCallback == null) {
			return;
		}
		if (resp.errCode == 0) {
			payCallback.onSuccess();
		} else {
			payCallback.onFailure(resp.errStr);
		}
	}
}
