package com.VELDALIA.listen.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;

import app.log.LogUtil;

class RankWebViewClient extends WebViewClient {
	final RankFragment owner;

	RankWebViewClient(RankFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// A Boolean tag is the no-cache marker from applyData; true and false both get the network
		// error text.
		if (view.getTag() != null && view.getTag() instanceof Boolean) {
			view.loadUrl("javascript:loaderrhtmlWithMess('加载失败，请检查网络')");
		} else if (view.getTag() != null) {
			// Network images were blocked in initWebView; they are only allowed once there is data
			// to render.
			view.getSettings().setBlockNetworkImage(false);
			// The tag text sits inside single quotes in this script call, so it has to be free of
			// quote characters for the call to parse.
			view.loadUrl("javascript:ajaxSortMainData('" + view.getTag().toString() + "')");
		} else {
			view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url.startsWith("sendmessage://ajaxbookinfo")) {
			String webInfo = Utility.substringAfterAt(url);
			if (!AppSettings.openBookFromJson(owner.getActivity(), webInfo)) {
				LogUtil.error("welmeza", "跳转搜索时候，Base64解密或Json组装失败");
			}
		} else if (url.startsWith("sendmessage://getrankbyId")) {
			// splitTokens has to return at least two tokens, which become the two arguments of
			// openRankPage.
			String[] rank = Utility.splitTokens(url, 2);
			if (!AppSettings.openRankPage(owner.getActivity(), rank[0], rank[1])) {
				LogUtil.error("welmeza", "跳转搜索时候，URLDecoder解析中文字失败！");
			}
		} else {
			view.loadUrl(url);
		}

		// Returning true means the WebView never loads the URL by itself; the last branch loads it
		// explicitly.
		return true;
	}
}
