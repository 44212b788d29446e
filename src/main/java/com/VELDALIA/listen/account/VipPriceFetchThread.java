/*
 * Fetches VIP price data on its own thread. run makes a blocking request through
 * HttpClientUtil.requestBundle with the product id and the given parameters, then passes the
 * reply's "data" string to onResult.
 */
package com.VELDALIA.listen.account;

import android.os.Bundle;

import app.net.http.HttpClientUtil;
import app.log.LogUtil;
import com.VELDALIA.listen.callback.ResultCallback;

class VipPriceFetchThread extends Thread {
	
	private final String productId;
	private final ResultCallback  callback;
	private final Bundle params;
	
	VipPriceFetchThread(String productId, Bundle params, ResultCallback callback) {
		super();
		this.productId = productId;
		this.params = params;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		super.run();
		try{
			Bundle args = HttpClientUtil.requestBundle(productId, null, params, false);
			String data = args.getString("data");
			LogUtil.error("vipprice", data);
			// Any exception leads to onFailed, including a null reply or one thrown by onResult
			// itself, so a listener may see onResult followed by onFailed.
			callback.onResult(data);			
		} catch(Exception e) {
			e.printStackTrace();
			callback.onFailed();
		}
	}
}
