/*
 * Shows a short toast through the controller's application context when MusicService reports that
 * a previous or next request ran past the first or last playlist entry.
 */
package com.VELDALIA.listen.local.music;

import android.widget.Toast;

import com.VELDALIA.listen.local.music.listener.BoundaryListener;

class BoundaryToastListener implements BoundaryListener {

	final PlaybackController controller;
	
	BoundaryToastListener(PlaybackController playbackController) {
		this.controller = playbackController;
	}

	@Override
	public void onFirstTrack() {

		Toast.makeText(controller.context, "已经为第一首",
				Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onLastTrack() {

		Toast.makeText(controller.context, "已经为最后一首",
				Toast.LENGTH_SHORT).show();

	}

}
