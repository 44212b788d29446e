package com.VELDALIA.listen.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.analytics.StatsAgent;

import app.log.LogUtil;

class RecommendWebViewClient extends WebViewClient {
	final RecommendFragment fragment;

	RecommendWebViewClient(RecommendFragment rf) {
		this.fragment = rf;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// A Boolean tag is the no-data marker set by message 44804, so it must be tested before
		// the general non-null case.
		if (view.getTag() != null && view.getTag() instanceof Boolean) {
			view.loadUrl("");
		} else if (view.getTag() != null) {
			view.getSettings().setBlockNetworkImage(false);
			// The tag text is placed inside a single-quoted JavaScript string, so it must contain
			// no single quote or line break for the call to parse.
			view.loadUrl("javascript:ajaxRecMainData('"
					+ view.getTag().toString() + "')");
			// Wakes any thread waiting on the shared lock once the data has been handed to the
			// page.
			synchronized (AppConstants.syncLock) {
				AppConstants.syncLock.notifyAll();
			}
		} else {
			view.loadUrl("");
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Prefixes are tested in this order; switchurl uses only the second token from
		// Utility.splitTokens, while the other two-token links pass both.
		if (url.startsWith("sendmessage://getbannerinfo")) {
			String[] urlData = Utility.splitTokens(url, 2);
			if (!AppSettings.openSpecialInfo(fragment.getActivity(), urlData[0], urlData[1]))
				LogUtil.error("welmeza", "跳转专题时候，URLDecoder解析中文字失败！");
		} else if (url.startsWith("sendmessage://ajaxbookinfo")) {
			if (!AppSettings.openBookFromJson(fragment.getActivity(), Utility.substringAfterAt(url)))
				LogUtil.error("welmeza", "");
		} else if (url.startsWith("sendmessage://ajaxtypeinfo")) {
			String[] urlData = Utility.splitTokens(url, 2);
			if (!AppSettings.openClassifyPage(fragment.getActivity(), urlData[0], urlData[1]))
				LogUtil.error("welmeza", "跳转分类时候，URLDecoder解析中文字失败！");
		} else if (url.startsWith("sendmessage://searchInfoGoto")) {
			String cont = Utility.substringAfterAt(url);
			if (!AppSettings.openSearchResults(fragment.getActivity(), cont))
				LogUtil.error("welmeza", "跳转搜索时候，URLDecoder解析中文字失败！");
		} else if (url.startsWith("sendmessage://switchurl")) {
			String[] sa = Utility.splitTokens(url, 2);
			if (!AppSettings.openUrlInBrowser(fragment.getActivity(), sa[1]))
				LogUtil.error("welmeza", "跳转外部页面时候，Base64解密失败");
		} else if (url.startsWith("sendmessage://operationList")) {
			String[] urlData = Utility.splitTokens(url, 2);
			if (!AppSettings.openRecommendPage(fragment.getActivity(), urlData[0], urlData[1]))
				LogUtil.error("welmeza",
						"跳转活动栏-专区时候，URLDecoder解析中文字失败！");
			// The event is recorded even when opening the page failed.
			StatsAgent.getInstance().recordEvent(fragment.getActivity(), "recommend_free");
		} else if (url.startsWith("sendmessage://getactivityinfo")) {
			String[] urlData = Utility.splitTokens(url, 2);
			if (!AppSettings.openActivityInfo(fragment.getActivity(), urlData[0], urlData[1]))
				LogUtil.error("welmeza",
						"跳转活动详情，URLDecoder解析中文字失败！");
		} else {
			view.loadUrl(url);
		}
		// Returning true for every URL stops the WebView from navigating by itself; unmatched URLs
		// are loaded explicitly above.
		return true;
	}
}
