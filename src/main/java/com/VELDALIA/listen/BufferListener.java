/*
 * Copies the player's buffer percentage onto the seek bar's secondary progress; for example, per
 * 40 on a bar of max 250 gives 100.
 */
package com.VELDALIA.listen;

import app.log.LogUtil;
import org.fennotia.music.listener.BufferSizeListener;

class BufferListener implements BufferSizeListener {
	final MediaPlayAct activity;

	BufferListener(MediaPlayAct mediaPlayAct) {
		activity = mediaPlayAct;
	}

	@Override
	public void onBufferSize(int per) {
		LogUtil.error("Buffer", activity.seekBar.getMax() + " buffer -> " + per);
		activity.seekBar.setSecondaryProgress((int) (activity.seekBar.getMax() * (per / 100.0)));
	}
}
