package com.VELDALIA.listen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Dialog over a caller-given layout. The setup calls fill the views the caller names by id; a
 * null text or an id of 0 leaves that view alone. Showing is left to the caller.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int layoutId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
	}

	private void setTextOf(int viewId, String text) {
		if (viewId != 0 && text != null) {
			((TextView) findViewById(viewId)).setText(text);
		}
	}

	/**
	 * Sets title into titleId, message into messageId, and the click listener on buttonId.
	 */
	public void setup(String title, int titleId, View.OnClickListener listener, int buttonId,
			String message, int messageId) {
		setTextOf(titleId, title);
		setTextOf(messageId, message);
		if (buttonId != 0) {
			findViewById(buttonId).setOnClickListener(listener);
		}
	}

	/**
	 * Sets the title and fills the ListView listId with adapter; a tap on a row goes to listener.
	 */
	public void showListDialog(String title, int titleId, ListAdapter adapter,
			AdapterView.OnItemClickListener listener, int listId) {
		setTextOf(titleId, title);
		ListView listView = (ListView) findViewById(listId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}

	public void showConfirmDialog(String title, int titleId, View.OnClickListener listener,
			int buttonId, String message, int messageId) {
		setup(title, titleId, listener, buttonId, message, messageId);
	}
}
