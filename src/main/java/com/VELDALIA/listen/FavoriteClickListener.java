/*
 * Handles the two buttons of a favorite-confirm dialog. Each button records its own stats event,
 * and yes also marks the current book as collected (status 1) and shows a toast.
 */
package com.VELDALIA.listen;

import android.view.View;
import android.widget.Toast;

import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.ConfirmDialog2;

class FavoriteClickListener implements View.OnClickListener {
	final MediaPlayAct activity;
	private final ConfirmDialog2 dialog;

	FavoriteClickListener(MediaPlayAct mediaPlayAct, ConfirmDialog2 dialog) {
		activity = mediaPlayAct;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no:
			StatsAgent.getInstance()
					.recordEvent(activity, 
							"play_favoriteconfirm_cancel");
			break;

		case R.id.yes:
			StatsAgent.getInstance()
					.recordEvent(activity, 
							"play_favoriteconfirm_confirm");
			DbFacade.setBookCollectStatus(activity, 
					Long.valueOf(activity.currentBook.getBookid()), 
					1, false);
			Toast.makeText(activity, "收藏成功", 
					Toast.LENGTH_SHORT).show();
			break;

		}
		// Any click, including one on an id neither case matches, closes the dialog and exits the
		// player.
		dialog.dismiss();
		activity.exitPlayer();
	}
}
