/*
 * Applies scan results to LocalScanAudioActivity's views. Message 0 shows the empty view and hides
 * the list and the bottom bar. Message 1 shows the bottom bar and builds the folder list from
 * activity.folderPaths.
 */
package com.VELDALIA.listen.local;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScanHandler extends Handler {
	final LocalScanAudioActivity activity;

	ScanHandler(LocalScanAudioActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.bottomBar.setVisibility(View.GONE);
			activity.listView.setVisibility(View.GONE);
			break;
		case 1:
			activity.bottomBar.setVisibility(View.VISIBLE);
			activity.showFolders(activity.folderPaths);
			break;
		default:
			break;
		}
	}
}
