/*
 * Handles the exit dialog's buttons: yes cancels the notification, hide sends the user to the home
 * screen and dismisses the dialog, and no only dismisses it.
 */
package com.VELDALIA.listen;

import android.content.Intent;
import android.view.View;

import com.VELDALIA.listen.account.AppConstants;

class ToolbarClickListener implements View.OnClickListener {
	final MainActivity activity;

	ToolbarClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:
			activity.cancelNotification();
			break;

		case R.id.hide:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			activity.startActivity(intent);
			// The notification is shown only while loggingEnabled is false.
			if (!AppConstants.loggingEnabled) {
				activity.showNotification();
			}
			activity.exitDialog.dismiss();
			break;
		case R.id.no:
			activity.exitDialog.dismiss();
			break;
		}
	}
}
