/*
 * Copies the coupon checkbox state into the fragment's autoUse flag, which the single-chapter
 * confirm click saves through AppSettings.setNextFlag.
 */
package com.VELDALIA.listen.web.order;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{

	final ChapterPurchaseFragment fragment;
	
	CheckChangeListener(ChapterPurchaseFragment f)
	{
		this.fragment = f;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.autoUse = isChecked;
	}

}
