/*
 * Animates the layout's header scroll from one offset to another over 190 ms, reposting itself on
 * the Handler every 16 ms. HostCustomParentView creates one per animateHeaderTo call after
 * stopping the previous one. The first run only records the start time; later runs pass an eased
 * position to setHeaderScroll until it equals the target or stop() runs.
 */
package com.VELDALIA.listen.view.webview;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class HeaderScrollAnimator implements Runnable {
	
	private static final int HEADER_ANIM_DURATION = 190;
	final HostCustomParentView parent;
	private final Handler handler;
	private final Interpolator interpolator;
	private final int fromY;
	private final int toY;
	private long startTime;
	private boolean running;
	private int currentY;

	public HeaderScrollAnimator(HostCustomParentView parent,Handler handler, int from, int to) {
		this.parent = parent;
		startTime = -1;
		currentY = -1;
		this.handler = handler;
		this.fromY = from;
		this.toY = to;
		running = true;
		interpolator = new AccelerateDecelerateInterpolator();
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {

		if (startTime == -1) {
			startTime = System.currentTimeMillis();
		} else {
			// Example: from -100 to 0 after 95 ms, progress is 500, the eased fraction is 0.5, so
			// currentY = -100 - round(-100 * 0.5) = -50.
			final long normalTime = (1000 * (System.currentTimeMillis() - startTime))
					/ HEADER_ANIM_DURATION;
			final long newTime = Math.max(Math.min(normalTime, 1000), 0);
			final float innerInterpolation = interpolator
					.getInterpolation(((float) newTime / 1000f));
			
			final float deltaY = fromY - toY;

			currentY = fromY - Math.round(deltaY * innerInterpolation);
			this.parent.setHeaderScroll(currentY);
		}

		if (running && toY != currentY) {
			handler.postDelayed(this, (16));
		}
	}
}
