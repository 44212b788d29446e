/*
 * Handles the buttons of the delete dialog opened from ChapterActionListener for a chapter in the
 * download queue. Yes removes the download unless the chapter's download flag is 2, then reloads
 * the downloading chapters from DbFacade and redraws. Either button dismisses the dialog.
 */
package com.VELDALIA.listen.adapter;

import android.view.View;

import cn.welmeza.Welmeza;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.ConfirmDialog2;

class DeleteConfirmListener implements View.OnClickListener {
	final ChapterActionListener parent;
	private final ConfirmDialog2 dialog;

	DeleteConfirmListener(ChapterActionListener parent, ConfirmDialog2 dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_delete_confirm_no:
			dialog.dismiss();
			break;

		case R.id.download_delete_confirm_yes:
			
			// A chapter whose flag is 2 skips removal and the reload, but the dialog is still
			// dismissed.
			if (this.parent.chapter.getDownloadFlag() != 2)
			{
				Welmeza.DownloadManager.removeDownload(this.parent.chapter);

				// clear() empties the old list object itself, so any other holder of that same
				// reference also sees it empty before the adapter switches to the reloaded list.
				this.parent.adapter.chapters.clear();
				this.parent.adapter.chapters = DbFacade.getDownloadingChapters(this.parent.adapter.activity);
				this.parent.adapter.notifyDataSetChanged();

				
			}
			
			dialog.dismiss();
			break;
		default:
			break;
		}

	}
}
