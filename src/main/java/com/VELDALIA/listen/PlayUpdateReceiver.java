package com.VELDALIA.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "com.youmay.play.update" (sent after a login has stored the user's purchases): the book detail
 * page is loaded again for the new user.
 */
class PlayUpdateReceiver extends BroadcastReceiver {

	final MediaPlayBookDetailFragment fragment;

	PlayUpdateReceiver(MediaPlayBookDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.loadBookInfo();
	}
}
