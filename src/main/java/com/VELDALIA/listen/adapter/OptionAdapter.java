/*
 * Shows an array of strings as a single-choice list of radio rows. checkedPosition decides which
 * row is checked, and setCheckedPosition moves it and redraws the list.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.VELDALIA.listen.R;

public class OptionAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private String[] options;
	/**
	 * -1 means no row is checked until setCheckedPosition is called.
	 */
	private int checkedPosition = -1;
	
	public OptionAdapter(Activity activity, String[] options) {
		inflater = LayoutInflater.from(activity);
		this.options = options;
	}
	
	public String getOption(int position) {
		return this.options[position];
	}
	
	public void setCheckedPosition(int position) {
		checkedPosition = position;
		// Redraws all visible rows so the old row unchecks and the new one checks.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return options.length;
	}

	@Override
	public Object getItem(int position) {
		return getOption(position);
	}

	@Override
	public long getItemId(int position) {
		return position; 
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		OptionHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.item_options, null);
			holder = new OptionHolder();
			holder.radio = (RadioButton) v.findViewById(R.id.rd_option);
			holder.label = (TextView) v.findViewById(R.id.tv_option);
			v.setTag(holder);
		} else {
			holder = (OptionHolder) v.getTag();
		}
		holder.label.setText(options[position]);
		
		// Both branches set the radio button because a recycled row keeps the state of the row it
		// showed before.
		if (position == checkedPosition) {
			holder.radio.setChecked(true);
		} else {
			holder.radio.setChecked(false);
		}
		return v;
	}
}
