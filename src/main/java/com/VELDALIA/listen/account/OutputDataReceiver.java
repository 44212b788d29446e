/*
 * Adapts an HttpCallback to a ResultCallback. Any status report becomes onFailed, whatever its
 * code, and received data is logged and then handed to onResult.
 */
package com.VELDALIA.listen.account;

import android.util.Log;

import com.VELDALIA.listen.callback.ResultCallback;
import com.VELDALIA.listen.http.HttpCallback;

import org.apache.http.ParseException;

class OutputDataReceiver implements HttpCallback {
	
	private final ResultCallback listener;

	OutputDataReceiver(ResultCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void onStatus(int statusCode) {
		listener.onFailed();
	}
	
	@Override
	public void onData(String data) {
		try {	
			Log.e("获取输出数据", data);
			if (listener != null) {
				listener.onResult(data);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}		
	}
}
