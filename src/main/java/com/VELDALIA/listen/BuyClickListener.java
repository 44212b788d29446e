/*
 * On each click, requests book info for the activity's current book, passing its id as a string;
 * currentBook must already be set.
 */
package com.VELDALIA.listen;

import android.view.View;

class BuyClickListener implements View.OnClickListener {
	final MediaPlayAct activity;

	BuyClickListener(MediaPlayAct mediaPlayAct) {
		activity = mediaPlayAct;
	}

	@Override
	public void onClick(View v) {
		activity.fetchBookInfo(new StringBuilder(
				String.valueOf(activity.currentBook.getBookid())).toString());
	}
}
