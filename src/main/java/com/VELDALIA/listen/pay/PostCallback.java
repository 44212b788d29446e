/*
 * Handles replies to the requests TingOtherService sends. Success stores any returned balance and
 * clears the cache entry, which also turns retrying off. Failure saves the request to the cache
 * and retries once through the cached key.
 */
package com.VELDALIA.listen.pay;

import android.os.Bundle;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import com.VELDALIA.listen.account.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

class PostCallback implements ResultListener {

		final TingOtherService service;

		PostCallback(TingOtherService service) {
			this.service = service;
		}

		public void handleResponse(JSONObject json, Bundle bundle) {
			try {
				if (json.has("response_header")) {
					json.remove("response_header");
				}
				LogUtil.error("TingOtherService", json.toString());
				if (json.has("virtualbanlance")) {
					int virtualbanlance = json.getInt("virtualbanlance");
					AppSettings.setVirtualMoney(virtualbanlance);
				}
				service.clearCache();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceive(Object event, Bundle params) {
			handleResponse((JSONObject) event, params);
		}

		@Override
		public void onReceiveFailed(int errCode, String errMsg) {
			// Trace: the first failure makes failCount 1, so postData resends with a null bundle,
			// which reloads the request text saved under cacheKey. A second failure makes it 2 and
			// leaves the entry cached for the next check action.
			service.failCount++;
			service.saveToCache();
			if (service.retryEnabled && service.failCount < 2) {
				service.postData(service.cacheKey, null);
			}
		}
	}
