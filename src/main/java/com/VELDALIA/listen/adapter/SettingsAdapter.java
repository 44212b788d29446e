/*
 * Presents a fixed five-item settings menu (feedback, help, app recommendations, about and update
 * check). Icons and labels sit in parallel arrays indexed by position. getView inflates
 * setting_item only for a new view, stores a SettingsViewHolder as its tag, and then sets the
 * label and icon for the position.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELDALIA.listen.R;

public class SettingsAdapter extends BaseAdapter {

	private int[] iconIds;

	private String[] labels;

	private LayoutInflater inflater;

	public SettingsAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);

		// Order must match labels: iconIds[i] goes with labels[i], so a new entry needs adding to
		// both arrays at the same index.
		iconIds = new int[] { R.drawable.settings_feedback,
				R.drawable.settings_help, R.drawable.settings_recommend,
				R.drawable.settings_about, R.drawable.settings_update };

		labels = new String[] { "意见反馈", "新手帮助", "应用推荐", "关于", "检查更新" };
	}

	@Override
	public int getCount() {
		// The count comes from labels, so iconIds must be at least as long.
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label string of the row.
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingsViewHolder viewHolder = null;
		View view = convertView;
		if (view == null) {
			viewHolder = new SettingsViewHolder(this);
			view = inflater.inflate(R.layout.setting_item, null);
			viewHolder.labelView = (TextView) view
					.findViewById(R.id.settings_label);
			viewHolder.iconView = (ImageView) view
					.findViewById(R.id.settings_icon);

			// Set only at inflation, since a recycled view keeps its background.
			view.setBackgroundResource(R.drawable.press_bg_selector);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SettingsViewHolder) view.getTag();
		}

		viewHolder.labelView.setText(labels[position]);
		viewHolder.iconView.setImageResource(iconIds[position]);

		return view;
	}

}
