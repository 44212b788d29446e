package com.VELDALIA.listen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Confirm dialog over a caller-given layout. The callers pass the ids of the title, message,
 * buttons and check box that their layout holds; each view named is made visible (a layout shared
 * by several dialogs may hide the views one dialog does not use). Binding the buttons is the last
 * step of every caller, so the set...Button methods also show the dialog.
 */
public class ConfirmDialog2 extends Dialog {

	private CheckBox checkBox;

	public ConfirmDialog2(Context context, int layoutId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
	}

	/**
	 * Puts title into the TextView titleId and message into the TextView messageId.
	 */
	public void setContent(String title, String message, int titleId, int messageId) {
		TextView titleView = (TextView) findViewById(titleId);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		TextView messageView = (TextView) findViewById(messageId);
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	private void bindButton(int buttonId, View.OnClickListener listener) {
		View button = findViewById(buttonId);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	public void setText(String title, String message, int titleId, int messageId) {
		setContent(title, message, titleId, messageId);
	}

	/**
	 * The listener gets the clicks of both buttons and tells them apart by view id.
	 */
	public void setButtons(View.OnClickListener listener, int confirmId, int cancelId) {
		bindButton(confirmId, listener);
		bindButton(cancelId, listener);
		showDialog();
	}

	public void setButtons(View.OnClickListener listener, int firstId, int secondId, int thirdId) {
		bindButton(firstId, listener);
		bindButton(secondId, listener);
		bindButton(thirdId, listener);
		showDialog();
	}

	public void setButtonListener(View.OnClickListener listener, int confirmId, int cancelId) {
		setButtons(listener, confirmId, cancelId);
	}

	public void setConfirmButton(View.OnClickListener listener, int confirmId, int cancelId) {
		setButtons(listener, confirmId, cancelId);
	}

	/**
	 * Like setButtons, and also shows the check box checkBoxId, checked when checked is not 0.
	 */
	public void setButtonsWithCheckBox(View.OnClickListener listener, int confirmId, int cancelId,
			int checked, int checkBoxId) {
		checkBox = (CheckBox) findViewById(checkBoxId);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setChecked(checked != 0);
		setButtons(listener, confirmId, cancelId);
	}

	/**
	 * False while no check box has been set up.
	 */
	public boolean isChecked() {
		return checkBox != null && checkBox.isChecked();
	}

	public void showDialog() {
		if (!isShowing()) {
			show();
		}
	}

	public void dismissDialog() {
		dismiss();
	}

	public void close() {
		dismiss();
	}

	public boolean isDialogShowing() {
		return isShowing();
	}
}
