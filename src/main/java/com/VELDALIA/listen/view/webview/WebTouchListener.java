package com.VELDALIA.listen.view.webview;

import android.view.MotionEvent;
import android.view.View;

class WebTouchListener implements View.OnTouchListener {
			
	final WebScrollView parent;
	
	WebTouchListener(WebScrollView parent) {
		this.parent = parent;
	}

	/**
	 * Only ACTION_UP lets the parent intercept again. It returns false, so the web view still
	 * handles each event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Keep the scroll view from intercepting until the finger is lifted
		if (event.getAction() == MotionEvent.ACTION_UP) {
			this.parent.requestDisallowInterceptTouchEvent(false);
		} else {
			this.parent.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}
}
