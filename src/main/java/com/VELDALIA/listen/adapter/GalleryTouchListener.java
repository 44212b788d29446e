/*
 * Records the x coordinate of each move event into the owning CoverGalleryAdapter and consumes
 * moves by returning true; up, cancel and other actions return false so the view's normal handling
 * still runs.
 */
package com.VELDALIA.listen.adapter;

import android.view.MotionEvent;
import android.view.View;

class GalleryTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch (arg1.getAction()) {
		case MotionEvent.ACTION_MOVE:
			owner.lastTouchX = arg1.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (owner.lastTouchX > arg1.getX()) {
			}
			break;
		}
		return false;
	}
	
	final CoverGalleryAdapter owner;
	
	GalleryTouchListener(CoverGalleryAdapter owner){
		this.owner=owner;
	}
}
