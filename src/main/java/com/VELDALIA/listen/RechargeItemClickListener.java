/*
 * Handles a tap on a recharge option. It stores the chosen VIPJsonData as vipData, records a stats
 * event with the amount and pay type, then starts payment.
 */
package com.VELDALIA.listen;

import android.view.View;
import android.widget.AdapterView;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.model.VIPJsonData;

import java.util.HashMap;

// 选择充值项
class RechargeItemClickListener implements AdapterView.OnItemClickListener {

	final RechargeActivity activity;
	
	RechargeItemClickListener(RechargeActivity paramRechargeActivity){
		this.activity=paramRechargeActivity;
	}

	
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// paramInt indexes vipList directly; RechargeHandler builds the adapter from this same
		// list, so row positions match.
		this.activity.vipData = (VIPJsonData)this.activity.vipList.get(paramInt);
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("money", this.activity.vipData.getVirtualForMoney()/100+"");
		params.put("pay_type", AppSettings.getPayType());
		StatsAgent.getInstance().recordEventWithParams(this.activity, "recharge_alipay_Value", params);
		// vipData is assigned before startPay is called.
		this.activity.startPay();
	}
}
