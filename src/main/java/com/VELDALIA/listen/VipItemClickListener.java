/*
 * Selects the tapped VIP price. It stores the price as the activity's selected price, records a
 * stats event with its month count, highlights the row in the adapter and shows the price.
 */
package com.VELDALIA.listen;

import android.view.View;
import android.widget.AdapterView;

import com.VELDALIA.listen.analytics.StatsAgent;

import java.util.HashMap;

class VipItemClickListener implements AdapterView.OnItemClickListener{
	final MineAccountOpenVIP activity;
	VipItemClickListener(MineAccountOpenVIP activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes prices directly, so the list and the adapter must hold the same items
		// in the same order.
		activity.selectedPrice = activity.prices.get(position);
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vip_day", activity.selectedPrice.getMonth()+"");
		StatsAgent.getInstance().recordEventWithParams(activity, "vipopening_openedlong", map);
		
		if (activity.userManager != null) {
			activity.userManager.setSelectedPosition(position);
		}
		// Called outside the null check, so userManager must already be set, as AccountVipHandler
		// does on message 33.
		activity.userManager.notifyDataSetChanged();
		activity.showPrice(activity.selectedPrice);
	}
	
}
