/*
 * A touch listener on a SwitchButton that returns false, so the view's own handling still gets
 * every touch.
 */
package com.VELDALIA.listen.view;

import android.view.MotionEvent;
import android.view.View;

class SwitchTouchListener implements View.OnTouchListener {
	final SwitchButton button;

	SwitchTouchListener(SwitchButton button) {
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
