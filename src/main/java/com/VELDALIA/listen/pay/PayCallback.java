/*
 * Turns the payment result, delivered through the overridden a method, into server reports. Every
 * field is logged as JSON and the loading dialog is shown. Result 0 sets orderStatus to "1", sends
 * viporderupdate with flag 2 and calls reportRetroactive. Result 2 sets orderStatus to "2" and
 * sends payFailureCallback with flag 3. Result -1 posts message 0, which PayHandler's default
 * branch turns into an error toast. For flags 2 and 3, the OrderCallback handling the reply hides
 * the dialog again.
 */
package com.VELDALIA.listen.pay;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.unipay.plugsdk.h;

class PayCallback extends h {

		final TencentPayActivity activity;

		PayCallback(TencentPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void a(int resultCode, int payChannel, int payState,
				int providerState, int saveNum, String resultMsg,
				String extendInfo) throws RemoteException {
			try {
				JSONObject info = new JSONObject();
				info.put("resultCode", resultCode);
				info.put("payChannel", payChannel);
				info.put("payState", payState);
				info.put("providerState", providerState);
				info.put("saveNum", saveNum);
				info.put("resultMsg", resultMsg);
				info.put("extendInfo", extendInfo);
				Log.e("UnipayPlugAPI", info.toString());
				activity.handler.sendEmptyMessage(2597);
				if (resultCode == 0) {
					Bundle params = new Bundle();
					// orderStatus is set on the activity before the request, because OrderCallback
					// rebuilds these parameters from the activity fields if the update fails.
					activity.orderStatus = "1";
					params.putString("timeStampID", activity.timeStampId);
					params.putString("orderstatus", activity.orderStatus);
					params.putString("orderid", activity.orderId + "");
					activity.requestServer(params, "viporderupdate", 2);
					activity.reportRetroactive();
				} else if (resultCode == -1) {
					activity.handler.sendEmptyMessage(0);
				} else if (resultCode == 2) {
					activity.orderStatus = "2";
					Bundle params = new Bundle();
					params.putString("timestampid", activity.timeStampId);
					params.putString("orderid", activity.orderId + "");
					activity.requestServer(params, "payFailureCallback", 3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void a() throws RemoteException {
		}
	}
