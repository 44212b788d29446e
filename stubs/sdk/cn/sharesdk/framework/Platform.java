// Stand-in for ShareSDK's Platform (a social platform used to sign in and to share). There is no
// platform service behind it: no account is ever stored, showUser answers that sign-in did not
// happen (onError to the listener, on the calling thread) and a share is reported to the listener
// as failed. Subclasses name the platform (see cn.sharesdk.sina.weibo.SinaWeibo).
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public Context getContext() {
		return context;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** No authorization is ever stored. */
	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Sign-in is not available: the listener hears onError for ACTION_USER_INFOR. */
	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR,
					new Throwable(getName() + " sign-in is not available (stand-in)"));
		}
	}

	/** Nothing is sent: the listener, if any, hears onError for ACTION_SHARE. */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE,
					new Throwable(getName() + " sharing is not available (stand-in)"));
		}
	}

	/** The share content handed to a ShareContentCustomizeCallback before a share. */
	public static class ShareParams {
		public String text;
	}
}
