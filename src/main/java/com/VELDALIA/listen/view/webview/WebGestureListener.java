/*
 * Listener for WebScrollView's gesture detector; it overrides nothing, so SimpleOnGestureListener
 * defaults apply.
 */
package com.VELDALIA.listen.view.webview;

import android.view.GestureDetector;

class WebGestureListener extends GestureDetector.SimpleOnGestureListener {

	final WebScrollView parent;
			
	WebGestureListener(WebScrollView parent) {
		this.parent = parent;
	}
}
