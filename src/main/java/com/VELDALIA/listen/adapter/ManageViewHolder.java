/*
 * Holds the child views of one row for ChapterListAdapter: the name, size, state, icon, checkbox
 * and percent views, plus the delete and control layouts. A recycled row can then be refilled
 * without new lookups.
 */
package com.VELDALIA.listen.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ManageViewHolder {
	public TextView nameView;
	public TextView sizeView;
	public TextView stateView;
	public ImageView iconView;
	public CheckBox checkBox;
	public TextView percentView;
	public LinearLayout deleteLayout;
	public LinearLayout controlLayout;

	final ChapterListAdapter adapter;

	public ManageViewHolder(ChapterListAdapter adapter) {
		this.adapter = adapter;
	}
}
