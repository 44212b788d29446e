/*
 * Handles the yes and no buttons of the delete dialog that DownloadManageListener builds for a
 * downloaded chapter. Yes removes the chapter through DownloadManager, shows a short toast, drops
 * the row at the parent's position from the shared chapter list and closes the dialog. When no
 * rows remain, it schedules FinishActivityTask after 500 ms to close the screen.
 */
package com.VELDALIA.listen.adapter;

import android.view.View;
import android.widget.Toast;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.view.ConfirmDialog2;

class ChapterDeleteListener implements View.OnClickListener {
	/**
	 * Package-visible so FinishActivityTask can walk from this listener through the parent to the
	 * activity.
	 */
	final DownloadManageListener parent;
	private final AudioBook book;
	private final AudioChapter chapter;
	private final ConfirmDialog2 dialog;

	ChapterDeleteListener(DownloadManageListener parent,
			AudioBook book, AudioChapter chapter, ConfirmDialog2 dialog) {
		this.parent = parent;
		this.book = book;
		this.chapter = chapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_delete_confirm_no:
			dialog.close();
			break;
		case R.id.download_delete_confirm_yes:
			Welmeza.DownloadManager.removeAudioChapter(
					book, chapter);
			
			
			Toast toast = Toast.makeText(this.parent.adapter.activity, "已删除",
					Toast.LENGTH_SHORT);

			toast.show();
			

			// Removes by the position captured when the row's listener was created, so the list
			// must not have shifted since then.
			this.parent.adapter.chapters.remove(parent.position);
			dialog.close();
			
			// Once the list is empty, the adapter redraws and then the activity is finished half a
			// second later through the adapter's handler.
			if (this.parent.adapter.chapters.size()<=0)
			{
				this.parent.adapter.notifyDataSetChanged();
				this.parent.adapter.handler.postDelayed(new FinishActivityTask(this), 500);
			}
			else
			{
				this.parent.adapter.notifyDataSetChanged();				
			}
			break;
		default:
			break;
		}
	}

	

}
