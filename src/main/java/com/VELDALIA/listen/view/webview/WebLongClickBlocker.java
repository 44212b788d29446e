/*
 * Consumes every long click on the view it is set on by returning true, so the click counts as
 * handled.
 */
package com.VELDALIA.listen.view.webview;

import android.view.View;

class WebLongClickBlocker implements View.OnLongClickListener {

	final WebScrollView parent;
	
	WebLongClickBlocker(WebScrollView parent) {
		this.parent = parent;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
