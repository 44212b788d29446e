/*
 * Builds a three-part horizontal bar in code, with no layout file: an image button, a title that
 * takes the remaining width, and a text button. The setters only forward to those three children.
 * Each click listener that is set replaces the one before it.
 */
package com.VELDALIA.listen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar: a menu button on the left, the title in the middle and a text button on the right
 * (hidden until setRightVisible(true)). The buttons carry the fixed ids LEFT_ID and RIGHT_ID,
 * which the click listeners switch on.
 */
public class TitleLayout extends LinearLayout {

	/**
	 * Constants rather than generated ids, so a listener can compare v.getId() against them
	 * without holding references to the buttons.
	 */
	public static final int LEFT_ID = 142272241;

	public static final int RIGHT_ID = 142272242;

	private final ImageButton leftButton;

	private final TextView centerText;

	private final Button rightButton;

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		leftButton = new ImageButton(context);
		leftButton.setId(LEFT_ID);
		// A system menu icon on a transparent background, so only the icon shows.
		leftButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
		leftButton.setBackgroundColor(Color.TRANSPARENT);
		addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		centerText = new TextView(context);
		centerText.setGravity(Gravity.CENTER);
		// setTextSize(float) takes sp, so the title scales with the user's font size setting.
		centerText.setTextSize(18);
		// Width 0 with weight 1 gives the title all the space the two buttons leave, and its text
		// is centred in that space.
		addView(centerText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		rightButton = new Button(context);
		rightButton.setId(RIGHT_ID);
		// INVISIBLE rather than GONE keeps the button's space, so the title does not shift when
		// the button is shown.
		rightButton.setVisibility(INVISIBLE);
		addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setCenterText(String text) {
		centerText.setText(text);
	}

	public void setRightText(String text) {
		rightButton.setText(text);
	}

	public void setRightVisible(boolean visible) {
		rightButton.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setRightBackground(int resId) {
		rightButton.setBackgroundResource(resId);
	}

	public void setLeftOnClickListener(OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setRightOnClickListener(OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
}
