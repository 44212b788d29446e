/*
 * Updates the VIP purchase screen on the main thread. Message 36 shows a no-network empty view, 33
 * shows either the price list or a no-data view, and 534 toasts a success message. Every message
 * first closes the price dialog if it is showing.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.VELDALIA.listen.adapter.VipAdapter2;

class AccountVipHandler extends Handler {
	final MineAccountOpenVIP vip;
	AccountVipHandler(MineAccountOpenVIP activity){
		vip = activity;
	} 
	@Override
	public void handleMessage(Message msg) {
		if (vip.priceDialog.isShowing()) {
			vip.priceDialog.dismiss();
		}
		if (msg.what == 36) {
			vip.priceList.setVisibility(View.GONE);
			vip.buyLayout.setVisibility(View.GONE);
			vip.emptyLayout.setVisibility(View.VISIBLE);
			vip.emptyIcon.setBackgroundResource(R.drawable.welmeza_no_network);
			vip.emptyText.setText(R.string.activity_noconnet);
		} else if (msg.what == 33) {
			vip.buyLayout.setVisibility(View.VISIBLE);
			// When prices is null, neither branch runs, so only the buy layout becomes visible.
			if (vip.prices != null && vip.prices.size() > 0) {
				vip.userManager = new VipAdapter2(vip, vip.prices);
				vip.priceList.setAdapter(vip.userManager);
				vip.selectDefaultPrice();
			} else if (vip.prices != null && vip.prices.size() <= 0) {
				vip.priceList.setVisibility(View.GONE);
				vip.emptyLayout.setVisibility(View.VISIBLE);
				vip.emptyIcon.setImageResource(R.drawable.welmeza_no_purchase);
				vip.emptyText.setText(R.string.nodata);
			}
		} else if (msg.what == 534) {
			// Reads selectedPrice, so it must be set before 534 arrives.
			Toast.makeText(vip, vip.selectedPrice.getMonth() + "天VIP开通成功",
					Toast.LENGTH_SHORT).show();
		}
		super.handleMessage(msg);
	}
}
