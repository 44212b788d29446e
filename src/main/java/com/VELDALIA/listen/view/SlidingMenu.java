package com.VELDALIA.listen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Side menu: the left view lies under the center view. toggle() slides the center view right to
 * uncover the menu, or back over it.
 */
public class SlidingMenu extends RelativeLayout {

	/**
	 * Part of the width the center view moves aside when the menu is open.
	 */
	private static final float MENU_FRACTION = 0.7f;

	private View leftView;

	private View centerView;

	private boolean menuOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLeftView(View view) {
		leftView = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_LEFT);
		addView(view, 0, params);
		view.setVisibility(menuOpen ? VISIBLE : INVISIBLE);
	}

	public void setCenterView(View view) {
		centerView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		menuOpen = !menuOpen;
		if (leftView != null) {
			leftView.setVisibility(menuOpen ? VISIBLE : INVISIBLE);
		}
		if (centerView != null) {
			centerView.setTranslationX(menuOpen ? getWidth() * MENU_FRACTION : 0);
		}
	}
}
