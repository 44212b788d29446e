package com.VELDALIA.listen.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Wraps a Dialog that shows contentView at the bottom of the screen, full width. Subclasses call
 * createWindow, then initWindow.
 */
public class BaseDialog {

	protected View contentView;

	private Dialog dialog;

	private Activity owner;

	private int animationStyle;

	private boolean finishOnClose;

	/**
	 * Builds the dialog with the given theme. The content is view when it is not null, else the
	 * layout inflated from layoutId. A non-zero animStyle becomes the window animation.
	 */
	protected void createWindow(Activity activity, View view, int layoutId, int animStyle, int themeStyle) {
		this.owner = activity;
		this.animationStyle = animStyle;
		contentView = view != null ? view : LayoutInflater.from(activity).inflate(layoutId, null);
		dialog = new Dialog(activity, themeStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
	}

	/**
	 * Puts the window at the bottom, full width. Cancelling it (back key) finishes the activity
	 * when finishOnClose is set.
	 */
	protected void initWindow() {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		if (animationStyle != 0) {
			window.setWindowAnimations(animationStyle);
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface di) {
				if (finishOnClose) {
					owner.finish();
				}
			}
		});
	}

	public void setFinishOnClose(boolean finishOnClose) {
		this.finishOnClose = finishOnClose;
	}

	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
