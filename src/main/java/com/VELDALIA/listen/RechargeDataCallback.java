/*
 * Parses the recharge options response, a JSON array, into VIPJsonData items in the activity's
 * vipList. It then sends 33 to the handler on success, or 36 on a request failure or parse error.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.callback.ResultCallback;
import com.VELDALIA.listen.model.VIPJsonData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 充值,请求完成
class RechargeDataCallback implements ResultCallback{

	final RechargeActivity activity;
	
	RechargeDataCallback(RechargeActivity activity){
		this.activity = activity;
	}

	public void onFailed() {
		this.activity.handler.sendEmptyMessage(36);
	}

	public void onResult(String result) {
		try {
			JSONArray set = new JSONArray(result);
			// Clearing before the loop means each response replaces the previous options rather
			// than adding to them.
			if (this.activity.vipList != null) {
				this.activity.vipList.clear();
			}
			for (int i= 0;i<set.length();i++) {
				JSONObject jo = set.getJSONObject(i);

				VIPJsonData renew = new VIPJsonData(jo, 0);
				this.activity.vipList.add(renew);
			}

			this.activity.handler.sendEmptyMessage(33);
		} catch (JSONException e) {
			// A malformed response sends 36, the same code as a network failure. Items added
			// before the bad element stay in vipList.
			this.activity.handler.sendEmptyMessage(36);
			e.printStackTrace();
		}
	}
}
