/*
 * Response listener that discards its results. A successful response is cast to JSONObject and
 * passed to an empty handleResponse, and failures are ignored.
 */
package com.VELDALIA.listen;

import android.os.Bundle;

import app.request.listener.ResultListener;

import org.json.JSONObject;

class EmptyResponseListener implements ResultListener {

    // Do nothing.

    final ApplicationInfo owner;

    EmptyResponseListener(ApplicationInfo owner) {
        this.owner = owner;
    }

    public void handleResponse(JSONObject jsonResponse, Bundle bundle) {

    }

    @Override
    public void onReceive(Object object, Bundle bundle) {
        // This cast throws ClassCastException if the request delivers anything other than a
        // JSONObject.
        JSONObject resp = (JSONObject) object;
        handleResponse(resp, bundle);
    }

    @Override
    public void onReceiveFailed(int code, String message) {

    }
}
