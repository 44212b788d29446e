/*
 * Fills WechatPayActivity's vipList from a JSON array string and reports through the activity's
 * handler. Message 33 is sent after every element has been added; message 36 is sent on failure or
 * on data that cannot be parsed. Once the string parses as an array, the old list is cleared. An
 * error on a later element leaves the elements added so far in vipList.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.callback.ResultCallback;
import com.VELDALIA.listen.model.VIPJsonData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VipListLoader implements ResultCallback {
    final WechatPayActivity activity;

    VipListLoader(WechatPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed() {
        activity.handler.sendEmptyMessage(36);
    }

    @Override
    public void onResult(String jsonData) {
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            if (activity.vipList != null) {
                activity.vipList.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                VIPJsonData dataModel = new VIPJsonData(jsonObject, 0);
                activity.vipList.add(dataModel);
            }
            activity.handler.sendEmptyMessage(33);

        } catch (JSONException e) {
            activity.handler.sendEmptyMessage(36);
            e.printStackTrace();
        }
    }

}
