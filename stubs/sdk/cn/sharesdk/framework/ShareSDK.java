// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK). There is no share service
// to set up, so initSDK does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}
}
