/*
 * Holds app-wide static settings and preference key strings. None of the fields is final, so any
 * code can reassign a flag, the storage root or the shared lock object at runtime, and every
 * reader sees the change.
 */
package com.VELDALIA.listen.account;

public class AppConstants {

	public static boolean loggingEnabled = false;

	public static boolean offlineMode = false;

	public static boolean askBeforeMobileData = true;
	public static boolean trafficProtectionOn = true;
	public static boolean headsetPauseOn = true;
	public static String storageRoot = "";

	public static boolean refreshing = false;

	public static Object syncLock = new Object();
	public static String openIdKey = "openid";
	public static String nicknameKey = "nickname";
	public static String userImageUrlKey= "userimageurl";
	public static String positionKey = "mPosition";

	public static int noIndex = -1;
	public static int stateOne = 1;
	public static int stateTwo = 2;
	public static String notifyKey = "notify_key";
	public static String accessTokenKey = "access_token";
	public static String expiresInKey = "expires_in";
}
