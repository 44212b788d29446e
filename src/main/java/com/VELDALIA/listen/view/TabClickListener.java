/*
 * Selects the ViewPager page that matches the clicked tab, using the position captured when the
 * listener was made.
 */
package com.VELDALIA.listen.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final PagerSlidingTabStrip strip;

	private final int position;

	TabClickListener(PagerSlidingTabStrip strip, int position) {
		this.strip = strip;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		strip.pager.setCurrentItem(this.position);
	}
}
