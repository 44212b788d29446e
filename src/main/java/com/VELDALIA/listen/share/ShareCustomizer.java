/*
 * Adjusts a one-key share just before it is sent. For Twitter it replaces the text with the app's
 * share string, and for QQ or QZone it reports task 1 as finished through AppSettings. It then
 * logs the platform name and the text.
 */
package com.VELDALIA.listen.share;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppSettings;

public class ShareCustomizer implements ShareContentCustomizeCallback{

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if("Twitter".equals(platform.getName())){
			paramsToShare.text = platform.getContext().getString(R.string.str_share_text);
		}
		if("QQ".equals(platform.getName())){
			AppSettings.reportTaskFinished(platform.getContext(), 1);
		}else if("QZone".equals(platform.getName())){
			AppSettings.reportTaskFinished(platform.getContext(), 1);
		}
		Log.e("ShareContentCustomizeDemo", "info->"+platform.getName()+"  "+paramsToShare.text);
	}

}
