package com.VELDALIA.listen.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one page of its adapter at a time; a horizontal swipe moves to the next or previous
 * page.
 */
public class ViewFlowGuide extends FrameLayout {
	private Adapter adapter;
	private int position;
	private float downX;
	private final int touchSlop;

	public ViewFlowGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	/**
	 * Shows the page at position; positions outside the adapter are ignored.
	 */
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		this.position = position;
		View page = adapter.getView(position, null, this);
		removeAllViews();
		addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// a horizontal move is a swipe, taken from the page
			return Math.abs(event.getX() - downX) > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (dx < -touchSlop) {
				setSelection(position + 1);
			} else if (dx > touchSlop) {
				setSelection(position - 1);
			}
			return true;
		}
		return true;
	}
}
