/*
 * Holds the text and play-button views of one purchase row, found once at inflation and kept as
 * the row's tag.
 */
package com.VELDALIA.listen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PurchaseViewHolder {

	final PurchaseHistoryAdapter owner;
	TextView chapterName;
	TextView timeText;
	TextView priceText;
	ImageView playButton;
	PurchaseViewHolder(PurchaseHistoryAdapter owner) {
		super();
		this.owner = owner;
	}
	
}
