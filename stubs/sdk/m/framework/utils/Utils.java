// Stand-in for MobTools' m.framework.utils.Utils (shipped with ShareSDK). Only the local string
// helper the app calls; it does its work for real.
package m.framework.utils;

public class Utils {

	private Utils() {
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
