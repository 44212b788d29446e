/*
 * Forwards each click on the views it is set on to MainActivity.onPlayClicked, which does the
 * work.
 */
package com.VELDALIA.listen;

import android.view.View;

class MainClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		activity.onPlayClicked();
	}
}
