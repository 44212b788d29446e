/*
 * Handles the reply to the retroactive request from reportRetroactive by broadcasting a received
 * or failed signing action. On failure it also passes the original parameters to TingOtherService,
 * which sends or caches them.
 */
package com.VELDALIA.listen.pay;

import android.content.Intent;
import android.os.Bundle;

import app.request.listener.ResultListener;

import org.json.JSONObject;

class SignCallback implements ResultListener {
		final TencentPayActivity activity;
		/**
		 * Kept because the failure callback receives no parameters, and the background retry needs
		 * this request's own bundle.
		 */
		private final Bundle bundle;

		SignCallback(TencentPayActivity activity, Bundle bundle) {
			this.activity = activity;
			this.bundle = bundle;
		}

		public void onSignSuccess(JSONObject json, Bundle bundle) {

			Intent intent = new Intent();
			intent.setAction("com.android.action.Sign.Receive");
			activity.sendBroadcast(intent);

		}

		@Override
		public void onReceive(Object event, Bundle params) {
			onSignSuccess((JSONObject) event, params);
		}

		@Override
		public void onReceiveFailed(int errCode, String errMsg) {
			Intent intent = new Intent();
			intent.setAction("com.android.action.Sign.Failed");
			activity.sendBroadcast(intent);
			TingOtherService.startPost(activity.context,
					"com.android.action.ting.other.service.post_data", "retroactive", bundle);
		}
	}
