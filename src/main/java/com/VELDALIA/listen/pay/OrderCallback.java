/*
 * Receives replies to TencentPayActivity.requestServer, and the flag says which request each reply
 * belongs to: 1 for the order request, 2 for the status update after result 0, 3 for the failure
 * report. A successful reply stores order data or the new balance in the activity and always ends
 * by hiding the loading dialog. A failed reply either resends the order request a few times or
 * hands the status report to TingOtherService, which caches it and sends it in the background.
 */
package com.VELDALIA.listen.pay;

import android.os.Bundle;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import com.VELDALIA.listen.account.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

class OrderCallback implements ResultListener {

		private int responseType;
		final TencentPayActivity activity;

		public OrderCallback(TencentPayActivity activity, int flag) {
			this.activity = activity;
			this.responseType = flag;
		}

		/**
		 * For flag 1, orderId and timeStampId must be stored before message 2599 runs startPay,
		 * because PayCallback reads them later to report the result. A JSONException skips the
		 * rest of the case, but the dialog is still hidden at the end.
		 */
		public void handleResponse(JSONObject json, Bundle bundle) {
			switch (responseType) {
			case 1:
				try {
					activity.retryCount = 0;
					activity.orderId = json.getString("orderid");
					activity.timeStampId = json.getString("timeStampID");
					activity.handler.sendEmptyMessage(2599);
					
					if (json.has("response_header")) {
						json.remove("response_header");
					}
					LogUtil.error("TencentPayActivity", responseType+ " RL " + json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					if (json.has("response_header")) {
						json.remove("response_header");
					}
					LogUtil.error("TencentPayActivity", responseType+ " RL " + json.toString());
					// The activity closes only if the balance field parses; otherwise the
					// exception skips finish.
					int virtualbanlance = json.getInt("virtualbanlance");
					AppSettings.setVirtualMoney(virtualbanlance);
					activity.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			activity.handler.sendEmptyMessage(2598);
		}

		@Override
		public void onReceive(Object event, Bundle params) {
			handleResponse((JSONObject) event, params);
		}

		@Override
		public void onReceiveFailed(int errCode, String errMsg) {
			switch (responseType) {
			case 1:
				// First three failures resend, so at most four attempts are made in total; the
				// fourth failure resets the counter and hides the dialog. While retrying, the
				// dialog stays up.
				activity.retryCount++;
				if (activity.retryCount > 3) {
					activity.retryCount = 0;
					activity.handler.sendEmptyMessage(2598);
					break;
				}
				Bundle params = new Bundle();
				params.putString("ordertype", "4");
				params.putString("caneltype", "3");
				params.putString("payments", activity.payMoney + "");
				params.putString("virtualnum", activity.saveValue);
				params.putString("virtualId", activity.virtualId + "");
				activity.requestServer(params, "payforbookandchapter", 1);
				break;
			case 2:
				 // The update is handed to the background service with the same fields PayCallback
				 // sent, so it is sent or cached there, and the activity closes without waiting
				 // for it.
				 params = new Bundle();
				params.putString("timeStampID", activity.timeStampId);
				params.putString("orderstatus", activity.orderStatus);
				params.putString("orderid", activity.orderId + "");
				TingOtherService.startPost(activity, "com.android.action.ting.other.service.post_data",
						"viporderupdate", params);
				activity.handler.sendEmptyMessage(2598);
				activity.finish();
				break;
			case 3:
				params = new Bundle();
				params.putString("timestampid", activity.timeStampId);
				params.putString("orderid", activity.orderId + "");
				TingOtherService.startPost(activity, "com.android.action.ting.other.service.post_data",
						"payFailureCallback", params);
				activity.handler.sendEmptyMessage(2598);
				activity.finish();
				break;
			default:
				break;
			}
		}
	}
