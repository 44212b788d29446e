/*
 * Caches the text, icon and layout views of one recharge row. VipAdapter fills it on inflation,
 * stores it as the view tag and reads it back when the row is recycled.
 */
package com.VELDALIA.listen.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class VipViewHolder {
	TextView numberView;
	TextView giveNumberView;
	TextView moneyView;
	TextView giveMoneyView;
	ImageView giftIcon;
	ImageView coinIcon;
	LinearLayout giftLayout;
	
	
	final VipAdapter adapter;
	public VipViewHolder(VipAdapter adapter)
	{
		this.adapter = adapter;
	}

}
