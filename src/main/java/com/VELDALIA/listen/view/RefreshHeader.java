/*
 * Builds a phone-number prompt in code: a message, a phone-keypad field and two equal buttons in a
 * vertical layout. Both buttons only hand a string to the single SignInDialogListener set through
 * setOnSubmitListener. The caller decides what to do with the answer and when to close the dialog.
 */
package com.VELDALIA.listen.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Sign-in prize dialog: asks for a mobile number. Submit passes the typed number to the
 * listener; decline passes "-1". The dialog stays open until the caller dismisses it.
 */
public class RefreshHeader extends Dialog {

	private final EditText mobileEdit;

	/**
	 * Null until setOnSubmitListener is called; while it is null, both buttons do nothing.
	 */
	private SignInDialogListener submitListener;

	public RefreshHeader(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// 16 dp of padding converted to pixels with the screen density, e.g. 32 px at density 2.0.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		TextView message = new TextView(activity);
		message.setText("恭喜您获得奖品，请留下手机号码");
		root.addView(message);

		mobileEdit = new EditText(activity);
		mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		mobileEdit.setSingleLine(true);
		root.addView(mobileEdit);

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button declineButton = new Button(activity);
		declineButton.setText("放弃");
		Button submitButton = new Button(activity);
		submitButton.setText("提交");
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(declineButton, half);
		// Each button gets its own params object with width 0 and weight 1, so the two split the
		// row evenly.
		buttons.addView(submitButton, new LinearLayout.LayoutParams(half));
		root.addView(buttons);
		setContentView(root);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submitListener != null) {
					// Surrounding spaces are trimmed; otherwise the text is passed on as typed,
					// with no check that it is a phone number.
					submitListener.onSubmit(mobileEdit.getText().toString().trim());
				}
			}
		});
		declineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submitListener != null) {
					// A listener tells a decline apart by this fixed string rather than by a
					// separate callback.
					submitListener.onSubmit("-1");
				}
			}
		});
	}

	public void setOnSubmitListener(SignInDialogListener listener) {
		this.submitListener = listener;
	}
}
