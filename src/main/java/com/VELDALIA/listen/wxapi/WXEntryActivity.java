/*
 * Receives WeChat callbacks through one static IWXAPI that registerApi has to store before WeChat
 * opens this screen. With none stored, the intent is not handled and the screen just closes.
 * Responses are only logged with their errCode, and requests are ignored.
 */
package com.VELDALIA.listen.wxapi;

import android.app.Activity;
import android.os.Bundle;

import app.log.LogUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's callback screen (WeChat requires <package>.wxapi.WXEntryActivity): hands the intent to
 * the API registered at start-up and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static IWXAPI wxApi;

	public static void registerApi(IWXAPI api) {
		wxApi = api;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (wxApi != null) {
			wxApi.handleIntent(getIntent(), this);
		}
		// Finishes whether or not the intent was handled, so the screen never stays open.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.error("WXEntryActivity", "onResp->" + resp.errCode);
	}
}
