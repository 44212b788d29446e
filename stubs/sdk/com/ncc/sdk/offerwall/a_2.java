// Stand-in for the offer-wall SDK's entry class (obfuscated name a_2 in the vendor jar). There is
// no offer wall: setting the app key and context does nothing, registered listeners are never
// called (no app is ever activated, the points balance stays 0), and showing the wall opens
// nothing and answers the listener's failure slot at once on the calling thread.
package com.ncc.sdk.offerwall;

import android.app.Activity;
import android.content.Context;

public class a_2 {

	private a_2() {
	}

	/** Sets the app key. */
	public static void a(String appKey) {
	}

	/** Sets the context. */
	public static void a(Context context) {
	}

	/** Registers a listener; the stand-in never calls it. */
	public static void a(b_2<?> listener) {
	}

	/** Registers a second listener; the stand-in never calls it. */
	public static void b(b_2<?> listener) {
	}

	/** Shows the offer wall: opens nothing and answers failure. */
	public static void a(Activity activity, b_2<?> listener) {
		listener.a(-1, "应用墙不可用");
	}
}
