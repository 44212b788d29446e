/*
 * Caches the five views of an item_chapter row so ChapterAdapter finds them once per inflated row.
 */
package com.VELDALIA.listen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ChapterViewHolder {
	
	public ImageView statusIcon;
	public TextView titleView;
	public TextView sizeView;
	public TextView durationView;
	public ImageView payIcon;
	
	public ChapterViewHolder() {
	}
}
