/*
 * Selects the ViewPager page for the clicked tab title, using the fixed position given when the
 * listener was built.
 */
package com.VELDALIA.listen.view;

import android.view.View;

class TabTitleClickListener implements View.OnClickListener {

	final PagerSlidingTabStrip strip;

	private final int position;

	TabTitleClickListener(PagerSlidingTabStrip strip, int position) {
		this.strip = strip;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		strip.pager.setCurrentItem(position);
	}

}
