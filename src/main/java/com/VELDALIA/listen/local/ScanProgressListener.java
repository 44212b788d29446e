/*
 * Receives selection changes from the folder adapter and updates the scan screen's add button and
 * select-all label to match the current selection.
 */
package com.VELDALIA.listen.local;

import com.VELDALIA.listen.callback.BookShelfModeListener;

class ScanProgressListener implements BookShelfModeListener {
	final LocalScanAudioActivity activity;

	ScanProgressListener(LocalScanAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onModeChanged(int code) {
		if (activity.adapter != null) {
			activity.setAddButtonEnabled(activity.adapter.hasSelectedItem());
		}
		activity.syncSelectAllState();
	}
}
