/*
 * Keeps a tab strip in step with its ViewPager. It writes the current page and scroll fraction
 * into the strip's fields, scrolls the strip, redraws it, and forwards every event to an optional
 * delegate listener.
 */
package com.VELDALIA.listen.view;

import android.support.v4.view.ViewPager;

class PagerScrollListener implements ViewPager.OnPageChangeListener {
	final PagerSlidingTabStrip strip;

	PagerScrollListener(PagerSlidingTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 0 is ViewPager.SCROLL_STATE_IDLE; once scrolling settles, the selected tab is
		// snapped into place with no offset.
		if (state == 0) {
			PagerSlidingTabStrip.scrollToChild(strip, strip.pager.getCurrentItem(), 0);
		}

		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		strip.currentPosition = position;
		strip.currentPositionOffset = positionOffset;

		// The offset is a fraction of the current tab's width; for example, a tab 200 px wide at
		// offset 0.25 scrolls 50 px, so there must be a tab child for every page position.
		PagerSlidingTabStrip.scrollToChild(strip, position,
				(int) (strip.tabsContainer.getChildAt(position).getWidth() * positionOffset));

		strip.invalidate();
		if (strip.delegatePageListener != null)
			strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		if (strip.delegatePageListener != null)
			strip.delegatePageListener.onPageSelected(position);
	}
}
