package com.VELDALIA.listen.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;

import app.log.LogUtil;

class SubjectWebViewClient extends WebViewClient {
	final SubjectFragment owner;

	SubjectWebViewClient(SubjectFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// A Boolean tag is the no-cache marker; either value gets the network error text.
		if (view.getTag() != null && view.getTag() instanceof Boolean) {
			view.loadUrl("javascript:loaderrhtmlWithMess('加载失败，请检查网络')");
		} else if (view.getTag() != null) {
			// Images blocked in initWebView are allowed once data is present. The tag text goes
			// between single quotes, so it has to be free of quote characters.
			view.getSettings().setBlockNetworkImage(false);
			view.loadUrl("javascript:ajaxBannerMain('" + view.getTag().toString() + "')");
		} else {
			view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
		}
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("sendmessage://getbannerinfo")) {
			// splitTokens must yield at least two tokens, used as the two arguments below.
			String[] rank = Utility.splitTokens(url, 2);
			if (!AppSettings.openSpecialPage(owner.getActivity(), rank[0], rank[1])) {
				LogUtil.error("welmeza", "跳转搜索时候，URLDecoder解析中文字失败！");
			}
		} else if (url.startsWith("sendmessage://ajaxspecialmorelist")) {// ajaxspecialmorelist==列表更新
			String[] rank = Utility.splitTokens(url, 2);
			// The two tokens become the page number and page size sent by requestPage.
			owner.requestPage(rank[0], rank[1]);// 翻页
		} else {
			view.loadUrl(url);
		}
		// true stops the WebView from loading any caught URL by itself; other URLs are loaded
		// explicitly above.
		return true;
	}
}
