/*
 * Receives the track duration and current position, sent once a second during playback.
 */
package org.fennotia.music.listener;

public interface ProgressListener {
	public void onProgress(int duration,int currentPosition);
}
