/*
 * Sends one POST to AppConfig.baseUrl plus a path when run, and calls the HttpCallback from that
 * same thread. The Bundle constructor routes the request through HttpClientUtil.requestBundle. The
 * Map constructor builds a UTF-8 form request with a 15-second connect timeout and identity
 * headers from AppConfig. In the Bundle path an empty body or any exception gives onStatus(-100);
 * in the Map path a non-200 status or an I/O error does.
 */
package com.VELDALIA.listen.http;

import android.os.Bundle;
import android.util.Log;

import app.config.AppConfig;
import app.net.http.HttpClientUtil;
import app.log.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpRequestTask implements Runnable {

	private String url;
	private HttpCallback callback;

	/**
	 * Each constructor sets this to MODE_BUNDLE or MODE_MAP, and run dispatches on it. No
	 * constructor sets MODE_NONE.
	 */
	private int mode;
	private Bundle bundle;
	private Map<String, String> map;

	public final int MODE_NONE = 0;
	public final int MODE_BUNDLE = 1;
	public final int MODE_MAP = 2;

	private ArrayList<BasicNameValuePair> params;
	private DefaultHttpClient client;
	private HttpPost post;
	private String responseBody;

	public HttpRequestTask(HttpCallback object, String urlstring, Bundle bundle) {
		this.callback = object;
		this.url = AppConfig.baseUrl + urlstring;
	    this.bundle = bundle;
		mode = MODE_BUNDLE;
	}

	public HttpRequestTask(HttpCallback object, String urlstring,
			Map<String, String> map) {
		this.callback = object;
		this.url = AppConfig.baseUrl + urlstring;
		this.map = map;
		mode = MODE_MAP;
	}

	/**
	 * Maps internal codes before they reach the callback. 1 delivers responseBody through onData,
	 * 2 becomes onStatus(-1), 0 becomes onStatus(-100), and any other value passes to onStatus
	 * unchanged.
	 */
	private void notifyStatus(int status) {
		switch (status) {
		case 2:
			notifyStatus(-1);
			break;
		case 1:
			callback.onData(responseBody);
			break;
		case 0:
			notifyStatus(-100);
			break;
		default:
			callback.onStatus(status);
			break;
		}
	}

	/**
	 * Reads the string under data from the returned Bundle. Any exception, including one from a
	 * null Bundle, ends in onStatus(-100).
	 */
	private void postBundle(String url, Bundle bundle) {
		try {
			Bundle respond = HttpClientUtil.requestBundle(url, null, bundle,
					false);
			respond.getBundle("header");
			LogUtil.error("json string", respond.toString());

			String responseBody = respond.getString("data");
			LogUtil.error("doPost获得的数据", responseBody);

			if (responseBody != null && !responseBody.equals("")) {
				this.responseBody = responseBody;
				notifyStatus(1);
			} else {
				callback.onStatus(-100);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onStatus(-100);
		}
	}

	/**
	 * Only status 200 delivers the body, read as UTF-8. ConnectTimeoutException is caught before
	 * IOException, its superclass, though both report -100. The connection manager is shut down in
	 * finally in every case.
	 */
	private void postForm(String url, Map<String, String> map) {
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					15 * 1000);
			client = new DefaultHttpClient(httpParams);
			
			Log.e("url", url);
			post = new HttpPost(url);
			
			post.setHeader("c_version", AppConfig.userAgent);
			post.setHeader("c_platform", "android"); 
			post.setHeader("channel", AppConfig.channel); 
			post.setHeader("sid", AppConfig.sid); 
			post.setHeader("userid", AppConfig.userId+"");
			post.setHeader("qqopenid", AppConfig.qqOpenId); 
			post.setHeader("machineid", AppConfig.machineId);
			Log.e("c_version", AppConfig.userAgent);
			Log.e("c_platform", "android" );
			Log.e("channel", AppConfig.channel );
			// the session id is not written to the log
			Log.e("sid", "***" );
			Log.e("userid", AppConfig.userId );
			Log.e("qqopenid", AppConfig.qqOpenId);
			
			params = new ArrayList<BasicNameValuePair>();
			// A null map sends an empty form.
			if (null != map) {
				for (String str : map.keySet()) {
					Log.e("key:  " + str, "   value:  " + map.get(str));
					params.add(new BasicNameValuePair(str, map.get(str)));
				}
			}
			UrlEncodedFormEntity entity = null;
			entity = new UrlEncodedFormEntity(params, "utf-8");
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:
				responseBody = EntityUtils.toString(response.getEntity(),
						"utf-8");
				notifyStatus(1);
				break;
			default:
				callback.onStatus(-100);
				System.out.println("status:d" + statusCode);
				break;
			}
		} catch (ConnectTimeoutException e) {
			callback.onStatus(-100);
			Log.e("FSHttpConnection doPost()", "" + e.getMessage());
		} catch (IOException e) {
			callback.onStatus(-100);
			Log.e("FSHttpConnection doPost()", "" + e.getMessage());
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Makes one request attempt per call.
	 */
	@Override
	public void run() {
		if (mode == MODE_BUNDLE) {
			postBundle(url, bundle);
		} else if (mode == MODE_MAP) {
			postForm(url, map);
		}
	}
}
