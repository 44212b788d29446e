/*
 * Handles taps on a row of the downloading list. The delete icon records an analytics event and
 * builds a confirmation dialog whose buttons go to DeleteConfirmListener. The state icon starts,
 * pauses or retries the chapter's download, depending on the state Welmeza.DownloadManager reports
 * for it. After starting or pausing, it reloads the adapter's chapter list from DbFacade and calls
 * notifyDataSetChanged so the row icons redraw. DeleteConfirmListener reads the adapter and
 * chapter fields through its parent reference.
 */
package com.VELDALIA.listen.adapter;

import android.view.View;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaDataConst;
import cn.welmeza.util.WelmezaEventConst;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.ConfirmDialog2;

public class ChapterActionListener implements View.OnClickListener {

	/**
	 * Package-visible so DeleteConfirmListener can reach the adapter's activity and chapter list.
	 */
	final DownloadChapterAdapter adapter;
	AudioChapter chapter;

	public ChapterActionListener(DownloadChapterAdapter adapter,
			AudioChapter chapter, int position, View view) {
		this.adapter = adapter;
		this.chapter = chapter;
	}

	public ChapterActionListener(DownloadChapterAdapter adapter,
			AudioChapter chapter) {
		this.adapter = adapter;
		this.chapter = chapter;
	}

	@Override
	public void onClick(View v) {

		// One listener class serves both buttons of a row, and the clicked view's id picks the
		// action.
		switch (v.getId()) {
		case R.id.download_delete_button:
			StatsAgent.getInstance().recordEvent(this.adapter.activity,
					"downloading_delete");
			ConfirmDialog2 dialog = new ConfirmDialog2(this.adapter.activity,
					R.layout.download_delete_confirm);

			// The prompt names the chapter being deleted; the two ids say which text views of the
			// dialog layout receive the title and the message.
			dialog.setContent("提示", "确认要删除" + this.chapter.getChaptername() + "吗？",
					R.id.loginName, R.id.tv_dialog_mess);
			dialog.setButtonListener(new DeleteConfirmListener(this, dialog),
					R.id.download_delete_confirm_yes,
					R.id.download_delete_confirm_no);

			break;
		case R.id.download_state:
			// The waiting, paused and error states all call forceDownload with the target path
			// MUSIC_AUDIO_PATH/bookid_chapterid.mp3, so book 12, chapter 7 gives ".../12_7.mp3".
			// Only the running state pauses.
			if (Welmeza.DownloadManager.getDownloadState(chapter) == WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_WAITING) {
				Welmeza.DownloadManager.forceDownload(
						chapter,
						WelmezaDataConst.MUSIC_AUDIO_PATH + "/"
								+ chapter.getBookid() + "_"
								+ chapter.getChapterid() + ".mp3");
				// Reloading from the database replaces the list reference, so getCount and getView
				// see the chapter's new state on the next redraw.
				adapter.chapters = DbFacade
						.getDownloadingChapters(this.adapter.activity);
				adapter.notifyDataSetChanged();
			} else if (Welmeza.DownloadManager.getDownloadState(chapter) == WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_ING) {
				StatsAgent.getInstance().recordEvent(this.adapter.activity,
						"downloading_pause");

				Welmeza.DownloadManager.pauseDownload(chapter);

				adapter.chapters = DbFacade
						.getDownloadingChapters(this.adapter.activity);
				adapter.notifyDataSetChanged();
			} else if (Welmeza.DownloadManager.getDownloadState(chapter) == WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_PAUSE) {
				Welmeza.DownloadManager.forceDownload(
						chapter,
						WelmezaDataConst.MUSIC_AUDIO_PATH + "/"
								+ chapter.getBookid() + "_"
								+ chapter.getChapterid() + ".mp3");
				adapter.chapters = DbFacade
						.getDownloadingChapters(this.adapter.activity);

				adapter.notifyDataSetChanged();
			} else if (Welmeza.DownloadManager.getDownloadState(chapter) == WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_ERROR) {

				Welmeza.DownloadManager.forceDownload(
						chapter,
						WelmezaDataConst.MUSIC_AUDIO_PATH + "/"
								+ chapter.getBookid() + "_"
								+ chapter.getChapterid() + ".mp3");

				// Unlike the other branches, the error branch keeps the current list and only asks
				// for a redraw.
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;

		}

	}
}
