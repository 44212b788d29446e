/*
 * Shows recharge options from a list of VIPJsonData. Each row gives a coin count, a bonus count
 * and a price in yuan, plus a bonus amount in yuan when there is a bonus. setItems turns a null
 * list into an empty one, so getCount and getView work on an empty list. Rows are recycled through
 * VipViewHolder tags, and each bind sets the bonus views' visibility one way or the other, so a
 * recycled row does not keep an earlier state.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.model.VIPJsonData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VipAdapter extends BaseAdapter {

	List<VIPJsonData> items;

	LayoutInflater inflater;

	Activity activity;
	
	VipViewHolder holder = null;


	public void setItems(List<VIPJsonData> items) {

		// A null argument becomes a new empty list; otherwise the given list object is kept, so
		// later changes to it show up after notifyDataSetChanged.
		if (items == null) {
			this.items = new ArrayList<VIPJsonData>();
		} else {
			this.items = items;
		}
	}

	public VIPJsonData getVipAt(int index) {
		return items.get(index);
	}

	public VipAdapter(Activity activity, List<VIPJsonData> items) {
		setItems(items);
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return getVipAt(index);
	}

	@Override
	public long getItemId(int index) {
		// The first index of an equal item, which matches the position unless an earlier item
		// compares equal.
		return items.indexOf(getItem(index));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.recharge_item, null);

			holder = new VipViewHolder(this);

			holder.numberView = (TextView) view
					.findViewById(R.id.recharge_coin_number);

			holder.giveNumberView = (TextView) view
					.findViewById(R.id.recharge_gift_number);

			holder.moneyView = (TextView) view
					.findViewById(R.id.recharge_money);

			holder.giveMoneyView = (TextView) view
					.findViewById(R.id.recharge_gift_money);

			holder.coinIcon = (ImageView) view.findViewById(R.id.recharge_coin);

			holder.giftIcon = (ImageView) view.findViewById(R.id.recharge_gift);
			holder.giftLayout = (LinearLayout) view
					.findViewById(R.id.recharge_gift_layout);
			view.setTag(holder);
		} else {
			holder = (VipViewHolder) view.getTag();
		}

		VIPJsonData json = getVipAt(position);
		holder.numberView.setText(json.getVirtualNum() + "");
		holder.giveNumberView.setText(json.getVirtualgivenum() + "");
		
		// The stored amount is divided by 100 and shown with 元, so a stored 600 shows as 6 yuan.
		holder.moneyView.setText(json.getVirtualForMoney()/100+"元");
		// A zero or negative bonus hides the bonus views. giftLayout uses INVISIBLE, so it still
		// takes its space in the row.
		if (json.getVirtualgivenum()<=0)
		{
			holder.giveMoneyView.setVisibility(View.GONE);
			holder.coinIcon.setVisibility(View.GONE);
			holder.giftIcon.setVisibility(View.GONE);
			holder.giftLayout.setVisibility(View.INVISIBLE);
		}
		else
		{

			holder.giveMoneyView.setVisibility(View.VISIBLE);
			holder.coinIcon.setVisibility(View.VISIBLE);
			holder.giftIcon.setVisibility(View.VISIBLE);
			holder.giftLayout.setVisibility(View.VISIBLE);
			// Dividing by 100.0 keeps the fraction, so a bonus number of 250 shows as "2.5元" with
			// the one-decimal format.
			double v = json.getVirtualgivenum()/100.0;
			
			DecimalFormat df = new DecimalFormat("0.0");
			
			holder.giveMoneyView.setText(df.format(v)+"元");
			
		}
		

		return view;
	}

}
