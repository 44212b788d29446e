package com.VELDALIA.listen.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.LogUtil;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;

class WebPageClient extends WebViewClient {
	final ClassifyFragment host;

	WebPageClient(ClassifyFragment fragment) {
		this.host = fragment;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("sendmessage://ajaxtypeinfo")) {
			// The first two entries returned by Utility.splitTokens become the openClassifyPage
			// arguments. A false return is only logged.
			String[] args = Utility.splitTokens(url, 2);
			if (!AppSettings.openClassifyPage(host.getActivity(), args[0], args[1])){
				LogUtil.error("bookapp", "跳转分类时候，URLDecoder解析中文字失败！");
			}
		} else {
			view.loadUrl(url);
		}
		// Every URL returns true, so the WebView never loads a link on its own. Non-command URLs
		// are loaded explicitly above.
		return true;
	}
	
	
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// A Boolean tag marks a failed load. Any other non-null tag is sent as text to
		// ajaxclassifyMain. A null tag gets the generic failure script.
		if (view.getTag() != null && view.getTag() instanceof Boolean) { // 加载失败
			view.loadUrl("javascript:loaderrhtmlWithMess('加载失败，请检查网络')");
		} else if (view.getTag() != null) { // 加载成功
			// 显示图片
			view.getSettings().setBlockNetworkImage(false);
			view.loadUrl("javascript:ajaxclassifyMain('" + view.getTag().toString() + "')");
		} else { // 未知错误
			view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
		}
	}
}
