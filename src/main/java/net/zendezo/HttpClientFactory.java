package net.zendezo;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Gives DownloadTask its client for the length request. Each call makes a new client, since the
 * caller neither reads the response body nor releases the connection.
 */
public class HttpClientFactory {

	public static HttpClient getClient() {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(10000));
		httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(10000));
		return httpClient;
	}
}
