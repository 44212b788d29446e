package com.VELDALIA.listen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of page titles over a ViewPager, with an indicator line under the current page that follows
 * the pager while it scrolls. A tap on a title selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	ViewPager pager;

	/**
	 * Gets every page event after the strip has handled it; none is set by the screens.
	 */
	ViewPager.OnPageChangeListener delegatePageListener;

	LinearLayout tabsContainer;

	int currentPosition;

	float currentPositionOffset;

	private final Paint indicatorPaint = new Paint();

	private final int indicatorHeight;

	private final int tabPadding;

	private int lastScrollX;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		tabPadding = (int) (12 * density);
		indicatorPaint.setColor(Color.rgb(0xff, 0x66, 0x00));
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds one title per page of the pager's adapter (its getPageTitle) and follows the pager.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new PagerScrollListener(this));
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title != null ? title : "");
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new TabTitleClickListener(this, i));
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		invalidate();
	}

	/**
	 * Scrolls the strip so the tab at position, moved on by offset pixels, is at the left edge.
	 */
	static void scrollToChild(PagerSlidingTabStrip strip, int position, int offset) {
		View child = strip.tabsContainer.getChildAt(position);
		if (child == null) {
			return;
		}
		int newScrollX = child.getLeft() + offset;
		if (newScrollX != strip.lastScrollX) {
			strip.lastScrollX = newScrollX;
			strip.scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		// between two tabs the line is drawn part way to the next one
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (currentPositionOffset > 0f && next != null) {
			left = left + (next.getLeft() - left) * currentPositionOffset;
			right = right + (next.getRight() - right) * currentPositionOffset;
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}
}
