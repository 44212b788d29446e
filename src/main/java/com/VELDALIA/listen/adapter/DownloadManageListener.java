/*
 * Click handler for one row of ChapterListAdapter, bound to that row's position. The delete area
 * records an event and shows a confirmation dialog whose buttons go to ChapterDeleteListener. The
 * control area toggles the row's selection in the adapter's checkedMap and checkedPositions,
 * reports mode numbers to the adapter's selectionListener and redraws.
 */
package com.VELDALIA.listen.adapter;

import android.view.View;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.ConfirmDialog2;

import java.util.List;

class DownloadManageListener implements View.OnClickListener {

	/**
	 * Package-visible so ChapterDeleteListener and FinishActivityTask can reach the adapter's
	 * activity and chapter list.
	 */
	final ChapterListAdapter adapter;
	/**
	 * ChapterDeleteListener reads this position to remove the row after a confirmed delete.
	 */
	int position;

	private List<AudioChapter> chapters;

	public DownloadManageListener(ChapterListAdapter adapter, int positon,
			List chapters) {
		this.adapter = adapter;
		this.position = positon;
		this.chapters = chapters;
	}
	
	private void confirmDelete(AudioBook book, AudioChapter chapter) {
		ConfirmDialog2 dialog = new ConfirmDialog2(
				this.adapter.activity,
				R.layout.download_manage_delete_confirm);

		dialog.setContent("删除确认", "确认删除" + chapter.getChaptername() + "吗？",
				R.id.loginName, R.id.tv_dialog_mess);
		dialog.setButtonListener(new ChapterDeleteListener(this, book,
				chapter, dialog),
				R.id.download_delete_confirm_yes,
				R.id.download_delete_confirm_no);
		dialog.show();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_delete_layout:
			StatsAgent.getInstance().recordEvent(this.adapter.activity,
					"downloaded_deletesection");
			this.confirmDelete(adapter.book, chapters.get(position));
			break;
		case R.id.item_control_layout:

			if (!adapter.checkedMap.get(position)) {
				adapter.checkedPositions.add(position);
				adapter.checkedMap.put(position, true);
			} else {
				// Deselecting while every row is selected first reports mode 3; the checks below
				// then report 1 or 0.
				if (adapter.checkedPositions.size() == adapter.getCount()) {
					adapter.selectionListener
							.onModeChanged(3);
				}
				adapter.checkedPositions.remove(position);
				adapter.checkedMap.put(position, false);
			}

			// After any toggle, mode 1 is reported if anything is selected and 0 otherwise. Mode 2
			// follows if everything is selected, so selecting the last of 3 rows reports 1 and
			// then 2.
			if (adapter.checkedPositions.size() > 0
					&& !adapter.checkedPositions.isEmpty()) {
				adapter.selectionListener.onModeChanged(1);
			} else {
				adapter.selectionListener.onModeChanged(0);
			}

			if (adapter.checkedPositions.size() == adapter.getCount()) {
				adapter.selectionListener.onModeChanged(2);
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	

}
