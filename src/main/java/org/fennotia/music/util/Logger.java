/*
 * Static logging front end over android.util.Log at the warn, info and error levels. The public
 * enabled flag silences all three, and a null object is logged as the text "is null".
 */
package org.fennotia.music.util;

import android.util.Log;

public class Logger {
	public static boolean enabled = true;
	public static void warn(String tag, Object object) {
		if (enabled) {
			String msg = object == null ? "is null" : object.toString();
			Log.w(tag, msg);
		}
	}
	public static void info(String tag, Object object) {
		if (enabled) {
			String msg = object == null ? "is null" : object.toString();
			Log.i(tag, msg);
		}
	}
	public static void error(String tag, Object object) {
		if (enabled) {
			String msg = object == null ? "is null" : object.toString();
			Log.e(tag, msg);
		}
	}
}
