package com.VELDALIA.listen.account;

import android.content.Context;
import android.util.Log;

import app.net.NetworkHelper;

public class NetworkUtils {
    /**
     * Returns what NetworkHelper.isWifiConnected reports; an exception from that check is logged
     * and yields false.
     */
    public static boolean isWifiDataEnable(Context context) {
        boolean isWifiDataEnable=false;
        try {
            isWifiDataEnable = NetworkHelper.isWifiConnected(context);
        } catch (Exception e) {
            Log.e("httpUtils.isWifiDataEnable()", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return isWifiDataEnable;
    }
}
