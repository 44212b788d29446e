/*
 * Handles the reply to a gift request. It gathers each packet's aginfo string from the content
 * array and broadcasts the list under the action com.VELDALIA.listen.activity.gift. Both the
 * success and failure callbacks end by calling the AccountCallback's onFinish, so the caller's
 * wait completes even when the reply is bad or the request failed.
 */
package com.VELDALIA.listen.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import com.VELDALIA.listen.callback.AccountCallback;

class GiftListCallback implements ResultListener {
    private final AccountCallback callback;
    private final Context context;

    GiftListCallback(AccountCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void handleGiftResponse(JSONObject json, Bundle header) {
        LogUtil.error("give-gift=====", json.toString());
        try {
            int code;
            // A reply with no code is treated as -1, so nothing is broadcast. Only code 0 counts
            // as success.
            if (json.has("code")) {
                code = json.getInt("code");
            } else
                code = -1;
            if (code == 0){
                JSONArray content = json.getJSONArray("content");
                List<String> aginfoList = new ArrayList();
                for (int i = 0; i < content.length(); ++i){
                    JSONObject giftPacket = content.getJSONObject(i);
                    // Packets without aginfo are skipped, so the list can be shorter than content.
                    // An empty array still broadcasts an empty list.
                    if (giftPacket.has("aginfo"))
                        aginfoList.add(giftPacket.getString("aginfo"));
                }
                Intent intent = new Intent("com.VELDALIA.listen.activity.gift");
                intent.putExtra("aginfo", (ArrayList) aginfoList);
                context.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            // A malformed reply is logged and skips the broadcast, but control still reaches
            // onFinish below.
            e.printStackTrace();
        }
        callback.onFinish();
    }


    @Override
    public void onReceive(Object json, Bundle header) {
        handleGiftResponse((JSONObject) json, header);
    }

    @Override
    public void onReceiveFailed(int code, String failMsg) {
        callback.onFinish();
    }
}
