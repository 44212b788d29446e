/*
 * Caches the label and icon views of one settings row; SettingsAdapter stores it as the row view's
 * tag.
 */
package com.VELDALIA.listen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class SettingsViewHolder {
	public TextView labelView;
	public ImageView iconView;
	
	final SettingsAdapter adapter;

	public SettingsViewHolder(SettingsAdapter adapter) {
		this.adapter = adapter;
	}
}
