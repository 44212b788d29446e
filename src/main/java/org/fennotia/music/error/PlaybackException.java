/*
 * Player exception subtype that carries only a message.
 */
package org.fennotia.music.error;

public class PlaybackException extends MusicException {
	public PlaybackException(String message) {
		super(message);
	}
}
