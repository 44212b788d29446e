/*
 * Receives an HttpRequestTask result: onData gets the response body, and onStatus gets an error
 * code.
 */
package com.VELDALIA.listen.http;

public interface HttpCallback 
{

	public void onData(String context);
	public void onStatus(int status);
}
