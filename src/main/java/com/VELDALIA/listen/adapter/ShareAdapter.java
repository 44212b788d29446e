/*
 * Lists share options from parallel icons and labels arrays, which hold one entry. getView draws
 * each icon above its label through a compound drawable on a single TextView. The holder bound
 * last stays in the viewHolder field.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.VELDALIA.listen.R;

public class ShareAdapter extends BaseAdapter {

	private int[] icons = new int[] { R.drawable.share };

	private String[] labels = new String[] {"分享"};

	private Activity activity;

	private LayoutInflater inflater;

	ShareViewHolder viewHolder;

	public ShareAdapter(Activity activity) {

		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the label.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			viewHolder = new ShareViewHolder(this);
			view = inflater.inflate(R.layout.share_item, null);
			viewHolder.label = (TextView) view.findViewById(R.id.share_label);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ShareViewHolder) view.getTag();
		}

		viewHolder.label.setText(labels[position]);
		// The arguments are left, top, right and bottom, so the icon sits above the text.
		viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(0,
				icons[position], 0, 0);

		return view;
	}

}
