/*
 * Handles the result of the Tencent login started from TencentPayActivity. A missing or empty
 * response is only logged. A complete one has its tokens copied into the activity and the Tencent
 * instance, shows the loading dialog, and sends the payforbookandchapter order request with flag
 * 1; the OrderCallback reply to that request goes on to start payment. Errors and cancels only
 * show a toast and log.
 */
package com.VELDALIA.listen.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class LoginListener implements IUiListener {
		final TencentPayActivity activity;

		LoginListener(TencentPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Log.e("TencentPayActivity", "BaseUiListener " + "返回为空->登录失败"
						+ response);
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Log.e("TencentPayActivity", "BaseUiListener "
						+ "JSONObject 返回为空->登录失败" + response);
				return;
			}
			onLoginSuccess((JSONObject) response);
		}

		@Override
		public void onError(UiError e) {
			activity.showToast(e.errorMessage);
			Log.e("TencentPayActivity", "BaseUiListener " + "onError"
					+ e.errorDetail);
		}

		@Override
		public void onCancel() {
			activity.showToast("取消支付");
			Log.e("TencentPayActivity", "BaseUiListener " + "onCancel");
		}

		/**
		 * Any missing key makes getString throw, which lands in the catch and shows a
		 * login-failure toast. If the keys exist but the access token, expiry or openid is empty,
		 * nothing happens and no order is placed.
		 */
		protected void onLoginSuccess(JSONObject values) {
			try {
				String accessToken = values.getString("access_token");
				String expires = values.getString("expires_in");
				String openId = values.getString("openid");
				String userId = openId;
				String userKey = values.getString("pay_token");
				String pf = values.getString("pf");
				String pfKey = values.getString("pfkey");
				if (!TextUtils.isEmpty(accessToken)
						&& !TextUtils.isEmpty(expires)
						&& !TextUtils.isEmpty(openId)) {
					// Credentials must be saved before the order request, because its success
					// leads to startPay, which reads them.
					activity.saveLoginInfo(userId, userKey, pf, pfKey);
					activity.tencentApi.setAccessToken(accessToken, expires);
					activity.tencentApi.setOpenId(openId);
					activity.handler.sendEmptyMessage(2597);

					// OrderCallback rebuilds these same parameters when it retries this request
					// after a failure, so change both together.
					Bundle params = new Bundle();
					params.putString("ordertype", "4");
					params.putString("caneltype", "3");
					params.putString("payments", activity.payMoney + "");
					params.putString("virtualnum", activity.saveValue);
					params.putString("virtualId", activity.virtualId + "");
					activity.requestServer(params, "payforbookandchapter", 1);
				}
			} catch (Exception e) {
				Log.e("TencentPayActivity", "BaseUiListener "
						+ "onLoginSuccess 解析失败->登录失败", e);
				activity.showToast("登录失败");

			}
		}
	}
