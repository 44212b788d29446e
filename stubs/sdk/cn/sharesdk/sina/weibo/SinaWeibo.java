// Stand-in for ShareSDK's Sina Weibo platform. Like every stand-in Platform it has no service
// behind it: sign-in (showUser) answers that it did not happen, and a share fails.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "SinaWeibo";
	}
}
