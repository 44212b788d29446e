package com.VELDALIA.listen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The book city pager, declared in its layout.
 */
public class SelfViewPager extends ViewPager {

	public SelfViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
