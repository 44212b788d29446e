package com.VELDALIA.listen.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text can be struck through by a line (the original price beside a discount).
 */
public class TextViewDivider extends TextView {

	public TextViewDivider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDividerVisible(boolean visible) {
		if (visible) {
			setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}
}
