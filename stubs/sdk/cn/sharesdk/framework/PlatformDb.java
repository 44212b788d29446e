// Stand-in for ShareSDK's per-platform account store (what Platform.getDb() returns). Sign-in never
// happens with the stand-in platforms, so no account is stored and there is no user id.
package cn.sharesdk.framework;

public class PlatformDb {

	PlatformDb() {
	}

	public String getUserId() {
		return null;
	}
}
