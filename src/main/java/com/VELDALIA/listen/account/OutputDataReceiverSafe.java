/*
 * Does the same adaptation as OutputDataReceiver, but both paths check the listener for null, and
 * the data is forwarded before it is logged.
 */
package com.VELDALIA.listen.account;

import android.util.Log;

import com.VELDALIA.listen.callback.ResultCallback;
import com.VELDALIA.listen.http.HttpCallback;

import org.apache.http.ParseException;

class OutputDataReceiverSafe implements HttpCallback {
	
	private final ResultCallback listener;

	OutputDataReceiverSafe(ResultCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void onStatus(int statusCode) {
		// A status report of any code counts as a failure.
		if (listener != null) {
			listener.onFailed();
		}
	}
	
	@Override
	public void onData(String data) {
		try {					
			if (listener != null) {
				listener.onResult(data);
			}
			Log.e("获取输出数据", data);
		} catch (ParseException e) {
			e.printStackTrace();
		}		
	}
}
