/*
 * Exception with no message, constructible only from subclasses or this package.
 */
package org.fennotia.music.error;

public class EmptyException extends  MusicException {
	protected EmptyException() {
		super(null);
	}
}
