/*
 * Receives the result of the recommend-data request and turns it into messages for
 * RecommendFragment's handler. On success it refreshes the banner ads from content.oaslist and
 * posts the encoded response as 44801. On failure it posts the error text as 44802.
 */
package com.VELDALIA.listen.fragment;

import android.os.Bundle;
import android.os.Message;

import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.account.BookCoverCache;

import app.request.listener.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecommendDataCallback implements ResultListener {
	final RecommendFragment fragment;

	RecommendDataCallback(RecommendFragment rf) {
		this.fragment = rf;
	}

	public void handleResponse(JSONObject j, Bundle bd) {
		String result = j == null ? null : j.toString();
		// A null response posts no message at all, so the fragment gets nothing back from this
		// call.
		if (result != null) {
			Message msg = Message.obtain();
			try {
				if (j.has("content")) {
					JSONObject content = j
							.getJSONObject("content");
					JSONArray configJsonArray = content
							.getJSONArray("oaslist");
					BookCoverCache bcc = BookCoverCache.getInstance();
					bcc.refreshAds(fragment.activity, configJsonArray,
							fragment.bannerSlideView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This message is sent even if reading the ads failed above, and the whole response
			// goes through Utility.base64Encode, not only the content part.
			msg.obj = Utility.base64Encode(result);
			msg.what = 44801;
			fragment.handler.sendMessage(msg);
		}
	}

	@Override
	public void onReceive(Object result, Bundle extras) {
		handleResponse((JSONObject) result, extras);
	}

	@Override
	public void onReceiveFailed(int errorCode, String errorMessage) {
		Message msg = Message.obtain();
		msg.what = 44802;
		msg.obj = errorMessage;
		fragment.handler.sendMessage(msg);
	}
}
