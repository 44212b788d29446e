/*
 * Handles the reply to a VIP order sync. The JSON is parsed into a VIPUser, and its user id is
 * compared with the stored one. The type given at construction then picks which PaymentOrder
 * refresh receives the balance, order id and match flag.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.model.VIPUser;
import com.VELDALIA.listen.http.HttpCallback;
import com.VELDALIA.listen.payment.PaymentOrder;
import com.google.gson.Gson;
import com.VELDALIA.listen.account.AppSettings;

import org.apache.http.ParseException;

class VipResultCallback implements HttpCallback {
	final MainActivity activity;
	private final int type;

	VipResultCallback(MainActivity mainActivity, int kind) {
		activity = mainActivity;
		type = kind;
	}

	@Override
	public void onStatus(int arg0) {
		// Each status callback calls syncVipOrders again while defaultTabIndex is under 5; from 0
		// that is five calls, after which status callbacks do nothing.
		if (activity.defaultTabIndex < 5) {
			activity.defaultTabIndex = (1 + activity.defaultTabIndex);
			activity.syncVipOrders();
			return;
		}
	}

	@Override
	public void onData(String data) {
		try {
			VIPUser vipUser = new Gson().fromJson(data, VIPUser.class);
			// The id is compared as text, so it matches only when its decimal form equals the
			// stored user id string exactly.
			boolean bool = new StringBuilder(String.valueOf(vipUser.getUserid()))
					.toString().equals(AppSettings.getUserId());
			// Type 6 is the only one that also passes the VIP end time; 5, 8 and 16 share
			// refreshPointsState, and any other type changes nothing.
			if (type == 6) {
				PaymentOrder.refreshChapterState(activity,
						vipUser.getVipendtime(),
						vipUser.getVirtualMoney(), new StringBuilder(String
								.valueOf(vipUser.getUserid())).toString(),
						vipUser.getOrderid(), bool);
				return;
			}
			if (type == 4) {
				PaymentOrder
						.refreshVipState(activity, vipUser
								.getVirtualMoney(), new StringBuilder(
								String.valueOf(vipUser.getUserid())).toString(),
								vipUser.getOrderid(), bool);
				return;
			}
			if (type == 5) {
				PaymentOrder.refreshPointsState(activity, vipUser
						.getVirtualMoney(), new StringBuilder(String
						.valueOf(vipUser.getUserid())).toString(),
						vipUser.getOrderid(), bool);
				return;
			}
			if (type == 8) {
				PaymentOrder.refreshPointsState(activity, vipUser
						.getVirtualMoney(), new StringBuilder(String
						.valueOf(vipUser.getUserid())).toString(),
						vipUser.getOrderid(), bool);
				return;
			}
			if (type == 16) {
				PaymentOrder.refreshPointsState(activity, vipUser
						.getVirtualMoney(), new StringBuilder(String
						.valueOf(vipUser.getUserid())).toString(),
						vipUser.getOrderid(), bool);
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
