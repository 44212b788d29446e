/*
 * When the user lets go of the seek bar, turns its position into a percentage of max and passes it
 * to MediaPlayer.seekTo; for example, progress 50 of max 200 gives 25.
 */
package com.VELDALIA.listen;

import android.widget.SeekBar;

import cn.welmeza.Welmeza;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final MediaPlayAct activity;

	ProgressSeekListener(MediaPlayAct mediaPlayAct) {
		activity = mediaPlayAct;
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		long progress = (long) (seekBar.getProgress() / (seekBar.getMax() * 1.0) * 100);
		Welmeza.MediaPlayer.seekTo(progress);
	}
}
