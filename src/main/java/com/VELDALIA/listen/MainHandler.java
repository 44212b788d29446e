/*
 * Runs MainActivity's UI updates on the handler's thread, chosen by msg.what. Message 11 shows the
 * paused play state with book id "-1", 1379 and 1380 both look up the current chapter's book and
 * check access to the chapter, and 38 shows a toast chosen by arg1.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.dao.DbFacade;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 11:
			activity.updatePlayStateDrawable(PlayAction.PLAY_PAUSE, "-1");
			break;
		case 1379:
			// Needs currentChapter to be set; its book is read through DbFacade by the chapter's
			// book id.
			AudioBook aiBook = DbFacade.getBookByID(activity,
					Long.valueOf(activity.currentChapter.getBookid()));
			AppSettings.checkChapterAccess(activity, aiBook,
					activity.currentChapter, false,
					2321, 0, false);
			break;
		case 1380: {
			AudioBook aiBook2 = DbFacade.getBookByID(activity,
					Long.valueOf(activity.currentChapter.getBookid()));
			AppSettings.checkChapterAccess(activity, aiBook2,
					activity.currentChapter, false,
					2321, 0, false);
			break;
		}
		case 38:
			if (msg.arg1 == 1)
				Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT)
						.show();
			else {
				Toast.makeText(activity, "系统繁忙", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
