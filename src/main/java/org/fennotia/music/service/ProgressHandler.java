/*
 * Drives a once-a-second progress report for TingService. Message 0 copies the player's position
 * into the service's progress holder, sends duration and position to the progress listener, then
 * posts itself again after 1000 ms. The loop ends when the listener or player is null, or when the
 * service removes message 0.
 */
package org.fennotia.music.service;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final TingService service;
	ProgressHandler(TingService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (service.progressListener != null
					&& service.mediaPlayer != null) {
				service.progressTracker.setProgress(service.mediaPlayer
						.getCurrentPosition());
				service.progressListener.onProgress(service.duration,
						service.progressTracker.getProgress());
				sendEmptyMessageDelayed(0, 1000);
			}
			break;
		}
	}
}
