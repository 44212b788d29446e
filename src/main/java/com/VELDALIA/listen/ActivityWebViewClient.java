/*
 * Feeds data into the activity pages after they load and intercepts in-page links. A non-null view
 * tag, set by ActivityWebHandler, is passed to the page's ajaxActivityMain function. A null tag
 * calls the page's error function instead.
 */
package com.VELDALIA.listen;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.LogUtil;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;

class ActivityWebViewClient extends WebViewClient {
	final MineActActivity activity;
	ActivityWebViewClient(MineActActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (view.getTag() != null) {
			// Network images are turned on only on the data path; the error path leaves the
			// setting unchanged.
			view.getSettings().setBlockNetworkImage(false);
			activity.webView.loadUrl("javascript:ajaxActivityMain('"
					+ view.getTag().toString() + "')");
		} else {
			view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean bJump = false;
		if (url.startsWith("sendmessage://getactivityinfo")) {
			// msgs[0] and msgs[1] are read without a length check, so the split must yield at
			// least two parts.
			String[] msgs = Utility.splitTokens(url, 2);
			if (!AppSettings.openActivityInfo(activity, msgs[0], msgs[1])) {
				LogUtil.error("welmeza", "跳转活动详情，URLDecoder解析中文字失败！");
			}
			// Returns true so the WebView does not load the sendmessage URL itself, even when
			// opening the detail failed. Any other URL returns false and loads normally.
			bJump = true;
		} else {
			bJump = false;
		}
		return bJump;
	}
}
