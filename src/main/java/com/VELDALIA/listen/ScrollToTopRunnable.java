/*
 * When run, resets the controller's flowGuide to its first item and makes the controller's view
 * visible.
 */
package com.VELDALIA.listen;

import android.view.View;

class ScrollToTopRunnable implements Runnable {
	final ViewFlowGuideController owner;

	ScrollToTopRunnable(ViewFlowGuideController controller) {
		owner = controller;
	}

	@Override
	public void run() {
		owner.flowGuide.setSelection(0);
		owner.view.setVisibility(View.VISIBLE);
	}
}
