/*
 * When a finger lifts with the WebView scrolled exactly to its bottom, posts message 1 so the page
 * loads more. Returning false leaves the touch to the WebView's own scrolling.
 */
package com.VELDALIA.listen.fragment;

import android.view.MotionEvent;
import android.view.View;

class ScrollEndListener implements View.OnTouchListener {
	final RecommendFragment fragment;

	ScrollEndListener(RecommendFragment rf) {
		this.fragment = rf;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Content height is scaled to view pixels: 1000 at scale 2.0 gives 2000, which matches
			// an 800-pixel view scrolled to 1200.
			int height = (int) (fragment.webView.getContentHeight()
					* fragment.webView.getScale());
			if (height == fragment.webView.getHeight()
					+ fragment.webView.getScrollY()) {
				fragment.handler.sendEmptyMessage(1);
			}
		}
		return false;
	}
}
