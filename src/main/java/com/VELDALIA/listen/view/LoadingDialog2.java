/*
 * A progress dialog that wraps a platform Dialog built from the progress_dialog layout and holds
 * references to its progress bar and message text. The static show overloads fill in defaults and
 * all funnel into the four-argument version. That version builds the dialog, applies the message,
 * the cancel flag and the listener, shows it, and then attaches the back-key listener.
 */
package com.VELDALIA.listen.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.VELDALIA.listen.R;

/**
 * 简单封装的对话窗。
 */
public class LoadingDialog2 {

	private Dialog dialog;

	private Context context;

	private LayoutInflater inflater;

	private TextView messageView;

	private ProgressBar progressBar;

	/**
	 * Inflating the layout and finding its children here means setMessage works before or after
	 * the dialog is shown.
	 */
	public LoadingDialog2(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		View view = this.inflater.inflate(R.layout.progress_dialog, null);
		dialog = new Dialog(this.context, R.style.loading_dialog);
		this.progressBar = (ProgressBar) view.findViewById(R.id.progress_dialog_progress);
		this.messageView = (TextView) view.findViewById(R.id.progressdialog_message);
		this.dialog.setContentView(view);
	}

	public static LoadingDialog2 show(Context context) {
		// An empty message leaves the layout's own text untouched, because the main overload skips
		// setMessage for "".
		return show(context, "", false);
	}

	public static LoadingDialog2 show(Context context, CharSequence message) {
		return show(context, message, false, null);
	}

	public static LoadingDialog2 show(Context context, CharSequence message, boolean cancelable) {
		return show(context, message, cancelable, null);

	}

	/**
	 * The message must be non-null, since it is compared with equals before anything else runs.
	 */
	public static LoadingDialog2 show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog2 dialog = new LoadingDialog2(context);
		if (!message.equals("")) {
			dialog.setMessage(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.dialog.show();
		// The back-key listener is attached after showing, so back always dismisses the dialog
		// whatever the cancelable flag says.
		dialog.bindKeyListener();
		return dialog;
	}

	private void bindKeyListener() {
		this.dialog.setOnKeyListener(new DialogBackKeyListener(this));
	}

	public void dismiss() {
		this.dialog.dismiss();
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.dialog.setOnCancelListener(listener);
	}

	public void setMessage(CharSequence message) {
		this.messageView.setText(message);
	}

	public void setCancelable(boolean cancelable) {
		this.dialog.setCancelable(cancelable);
	}

	public void setCanceledOnTouchOutside(boolean flag) {
		this.dialog.setCanceledOnTouchOutside(flag);
	}

	public boolean isShowing() {
		return this.dialog.isShowing();
	}

	/**
	 * Each call installs a fresh back-key listener, replacing the one set before.
	 */
	public void show() {
		this.bindKeyListener();
		this.dialog.show();
	}

	public void cancel() {
		this.dialog.cancel();
	}
}
