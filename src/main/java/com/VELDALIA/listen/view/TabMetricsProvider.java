/*
 * Supplies the width and offset of a tab at a given position.
 */
package com.VELDALIA.listen.view;

public abstract interface TabMetricsProvider {
	public abstract int getTabWidth(int position);

	public abstract int getTabOffset(int position);
}
