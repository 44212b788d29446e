/*
 * Parses the VIP price response into MineAccountOpenVIP.prices and reports to its handler. It
 * posts 33 after a full parse, and 36 on request failure or bad JSON; AccountVipHandler shows 36
 * as no network.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.callback.ResultCallback;
import com.VELDALIA.listen.model.VIPJsonData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VipListCallback implements ResultCallback{
	final MineAccountOpenVIP activity;
	VipListCallback(MineAccountOpenVIP activty) {
		this.activity = activty;
	}
	@Override
	public void onFailed() {
		activity.handler.sendEmptyMessage(36);
		
	}
	@Override
	public void onResult(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			// prices is cleared only when present but is added to without a check, so it must
			// already exist.
			if (activity.prices != null) {
				activity.prices.clear();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				VIPJsonData data = new VIPJsonData(obj);
				activity.prices.add(data);
			}
			activity.handler.sendEmptyMessage(33);
		} catch (JSONException e) {
			// Items parsed before the error stay in prices.
			activity.handler.sendEmptyMessage(36);
			e.printStackTrace();
		}
	}
	
}
