/*
 * Lists VIP plans, one button per VIPJsonData showing its virtual price and number of days, and
 * highlights the plan at selectedPosition. A discount shows only when the virtual price exceeds
 * getMonthGoodVirtualMoney. Rows are reused through VipViewHolder2 tags.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.model.VIPJsonData;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通vip
 */
public class VipAdapter2 extends BaseAdapter {
	private Activity activity = null;
	/**
	 * Starts at 0, so the first plan is highlighted before any choice.
	 */
	private int selectedPosition = 0;
	private List<VIPJsonData> items = new ArrayList<VIPJsonData>();
	private LayoutInflater inflater;
	private int initialPosition = -1;

	public VipAdapter2(Activity activity, List<VIPJsonData> arrVipTc) {
		this.activity = activity;
		this.items = arrVipTc;
		inflater = LayoutInflater.from(this.activity);
	}

	/**
	 * Only stores the index; the highlight changes the next time the list redraws its rows, such
	 * as after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VipViewHolder2 holder;
		if (convertView == null) {
			holder = new VipViewHolder2();
			convertView = inflater.inflate(R.layout.vip_item, null);
			holder.priceView = (TextView) convertView.findViewById(R.id.vip_tc_button);
			holder.discountView = (TextView) convertView.findViewById(R.id.discount_money);
			holder.coinIcon1 = (ImageView) convertView.findViewById(R.id.knengdou);
			holder.coinIcon2 = (ImageView) convertView.findViewById(R.id.knengdou2);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.vip_tc_button_row);
			convertView.setTag(holder);

		} else {
			holder = (VipViewHolder2) convertView.getTag();
		}
		// Both backgrounds are set explicitly because recycled rows keep the previous one.
		if (selectedPosition == position) {
			holder.priceView.setBackgroundResource(R.drawable.selector_vip_price2);
		} else {
			holder.priceView.setBackgroundResource(R.drawable.selector_vip_price1);
		}

		VIPJsonData vipTc = items.get(position);
		holder.priceView.setText(vipTc.getVirtualNum() + "听币" + "/" + vipTc.getMonth()+"天");
		

		// Example: a virtual price of 3000 and a monthly value of 1500 give 1500, shown as 15; a
		// difference of 150 shows 1, because integer division drops the rest.
		int discountPrice = vipTc.getVirtualNum() - vipTc.getMonthGoodVirtualMoney();
		// A zero or negative difference hides the discount text and both coin icons.
		if (discountPrice <= 0) {
			holder.discountView.setVisibility(View.GONE);
			holder.coinIcon1.setVisibility(View.GONE);
			holder.coinIcon2.setVisibility(View.GONE);
		} else {
			holder.discountView.setVisibility(View.VISIBLE);
			holder.coinIcon1.setVisibility(View.VISIBLE);
			holder.coinIcon2.setVisibility(View.VISIBLE);
			holder.discountView.setText(discountPrice / 100 + "元");
		}
		return convertView;
	}
}
