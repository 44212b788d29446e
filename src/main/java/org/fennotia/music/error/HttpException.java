/*
 * Player exception for HTTP failures, optionally carrying the status code.
 */
package org.fennotia.music.error;

public class HttpException extends MusicException {
	public HttpException(String message) {
		super(message);
	}
	public HttpException(String message, String code) {
		super(message, code);
	}
}
