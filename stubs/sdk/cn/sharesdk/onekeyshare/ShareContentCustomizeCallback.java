// Stand-in for ShareSDK OnekeyShare's ShareContentCustomizeCallback: lets the app adjust the share
// content for the chosen platform just before the share (see OnekeyShare.show).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
