/*
 * Receives the getvirtualprice reply, fills vipList with one VIPJsonData per array element and
 * posts 2593 to refresh the list. A failed request or a parse error posts 2596 to show the error
 * view instead. Every path then posts 2598 to hide the loading dialog.
 */
package com.VELDALIA.listen.pay;

import com.VELDALIA.listen.callback.ResultCallback;
import com.VELDALIA.listen.model.VIPJsonData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VipListCallback implements ResultCallback {

		final TencentPayActivity activity;

		VipListCallback(TencentPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFailed() {
			activity.handler.sendEmptyMessage(2596);
			activity.handler.sendEmptyMessage(2598);
		}

		@Override
		public void onResult(String json) {
			try {
				JSONArray array = new JSONArray(json);
				// The list is cleared only after the text parses as an array. If an element fails
				// mid-loop, a partial list is left, but no refresh is posted.
				activity.vipList.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					VIPJsonData data = new VIPJsonData(object, 0);
					activity.vipList.add(data);
				}
				activity.handler.sendEmptyMessage(2593);
				activity.handler.sendEmptyMessage(2598);
			} catch (JSONException e) {
				activity.handler.sendEmptyMessage(2596);
				activity.handler.sendEmptyMessage(2598);
				e.printStackTrace();
			}
		}
	}
