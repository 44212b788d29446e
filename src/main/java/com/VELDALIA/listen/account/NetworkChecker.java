package com.VELDALIA.listen.account;

import android.content.Context;

import org.fennotia.music.util.NetworkUtil;

/**
 * Connectivity check shared by the screens. Callers ask under three names; all give the same
 * answer.
 */
public class NetworkChecker {
	private static NetworkChecker instance;

	private NetworkChecker() {
	}

	public static synchronized NetworkChecker getInstance() {
		if (instance == null) {
			instance = new NetworkChecker();
		}
		return instance;
	}

	/**
	 * True when the active network is connected (Wi-Fi or mobile data).
	 */
	public boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public boolean isAvailable(Context context) {
		return isNetworkAvailable(context);
	}
}
