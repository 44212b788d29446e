/*
 * Base checked exception of the player, holding a message and an optional code string.
 */
package org.fennotia.music.error;

public class MusicException extends Exception {
	private String code;
	public MusicException(String detailMessage) {
		super(detailMessage);
	}
	
	public MusicException(String detailMessage,String code) {
		super(detailMessage);
		this.code = code;
	}
}
