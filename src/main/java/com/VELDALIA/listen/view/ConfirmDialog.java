package com.VELDALIA.listen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.VELDALIA.listen.R;

/**
 * Two-button prompt on the login_dialog layout: title, message, a dismiss button and a confirm
 * button, each with the caller's text.
 */
public class ConfirmDialog extends Dialog {

	private final TextView confirmButton;

	private final TextView dismissButton;

	public ConfirmDialog(Context context, String title, String message, String dismissText,
			String confirmText) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_dialog);
		// the layout's views start hidden; this dialog shows its four
		TextView titleView = (TextView) findViewById(R.id.loginName);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		TextView messageView = (TextView) findViewById(R.id.tv_dialog_mess);
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		confirmButton = (TextView) findViewById(R.id.loginOk);
		dismissButton = (TextView) findViewById(R.id.loginCancel);
		confirmButton.setText(confirmText);
		dismissButton.setText(dismissText);
		confirmButton.setVisibility(View.VISIBLE);
		dismissButton.setVisibility(View.VISIBLE);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public void setDismissListener(View.OnClickListener listener) {
		dismissButton.setOnClickListener(listener);
	}
}
