/*
 * Receives a buffer level; the service reports 100 when the whole file is available.
 */
package org.fennotia.music.listener;

public interface BufferSizeListener {
	public void onBufferSize(int bufferSize);
}
