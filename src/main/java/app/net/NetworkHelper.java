/*
 * Asks the system connectivity service whether the Wi-Fi network is connected or still connecting;
 * any failure reaches the caller as the declared Exception.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

public class NetworkHelper {
    private static String TAG = "NetWorkHelper";
    public static Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");

    // network type 1 is Wi-Fi
    public static boolean isWifiConnected(Context paramContext)
            throws Exception {
        return ((ConnectivityManager) paramContext.getSystemService("connectivity"))
                .getNetworkInfo(1).isConnectedOrConnecting();
    }
}
