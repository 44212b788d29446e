package com.VELDALIA.listen.view.indicator;

import android.support.v4.view.ViewPager;

/**
 * Declares no members of its own; it only extends ViewPager.OnPageChangeListener.
 */
public interface IndicatorPageListener extends ViewPager.OnPageChangeListener {
}
