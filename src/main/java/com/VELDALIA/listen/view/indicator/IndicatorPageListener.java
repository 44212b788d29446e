package com.VELDALIA.listen.view.indicator;

import android.support.v4.view.bn;

/**
 * Declares no members of its own; it only extends bn.
 */
public interface IndicatorPageListener extends bn {
}
