/*
 * Caches the views of a vip_item row so VipAdapter2 looks them up once per inflated row.
 */
package com.VELDALIA.listen.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class VipViewHolder2 {
	
	public TextView priceView;
	
	public TextView discountView;
	public ImageView coinIcon1;
	public ImageView coinIcon2;
	
	public RelativeLayout container;
	
}
