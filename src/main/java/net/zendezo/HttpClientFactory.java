package net.zendezo;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Gives DownloadTask its client for the length request. Each call makes a new client, which the
 * caller shuts down.
 */
public class HttpClientFactory {

	public static HttpClient getClient() {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(10000));
		httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(10000));
		return httpClient;
	}
}
