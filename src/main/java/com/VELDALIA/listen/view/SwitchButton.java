/*
 * Draws and drives a two-state switch without a platform switch widget. onTouchEvent consumes
 * every touch and turns each ACTION_UP into performClick. performClick flips checked, redraws and
 * then calls the SwitchCheckedListener with the new value. setChecked redraws without calling it.
 */
package com.VELDALIA.listen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob. A tap flips it and tells the change
 * listener; setChecked only changes the state shown.
 */
public class SwitchButton extends View {

	private boolean checked;

	private SwitchCheckedListener changeListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF track = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnTouchListener(new SwitchTouchListener(this));
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public boolean getChecked() {
		return checked;
	}

	public void setOnChangeListener(SwitchCheckedListener listener) {
		this.changeListener = listener;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		// The state is flipped before the listener runs, so the value the listener receives is the
		// new one.
		setChecked(!checked);
		if (changeListener != null) {
			changeListener.onCheckedChanged(this, checked);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, and any ACTION_UP counts as a tap, even one that ends outside
		// the view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			performClick();
			return true;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52 × 28 dp, e.g. 104 × 56 px at density 2.0; resolveSize keeps the size within
		// an exact or at-most limit from the parent.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Half the height makes the track ends semicircles and places the knob centre: x = radius
		// when off, x = w − radius when on.
		float radius = h / 2f;
		track.set(0, 0, w, h);
		paint.setColor(checked ? Color.rgb(76, 175, 80) : Color.LTGRAY);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float cx = checked ? w - radius : radius;
		// Two pixels less than the radius leaves a thin rim of track colour around the knob.
		canvas.drawCircle(cx, radius, radius - 2, paint);
	}
}
