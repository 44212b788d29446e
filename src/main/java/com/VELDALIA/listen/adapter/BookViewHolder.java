/*
 * Caches the six views of an item_book row so BookAdapter looks them up once per inflated row, not
 * on every bind.
 */
package com.VELDALIA.listen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class BookViewHolder {	
	public TextView nameView;
	public TextView buyTimeView;
	public TextView priceView;
	public ImageView tagIcon;
	public ImageView actionIcon;
	public ImageView coverView;
	
	public BookViewHolder() {
		
	}
}
