package com.VELDALIA.listen;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;

import app.log.LogUtil;

// 搜索界面"搜索"加载页面WebViewClient
class SearchWebViewClient extends WebViewClient {

    final SearchActivity activity;

    SearchWebViewClient(SearchActivity activity) {
        this.activity = activity;
    }


    // WebView结束加载时,调用加载数据的js方法
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        // The Boolean check must come first: a Boolean tag is also non-null and would otherwise be
        // passed to ajaxSearchmain as 'false'.
        if (webView.getTag() != null
                && (webView.getTag() instanceof Boolean)) {
            webView.loadUrl("javascript:loaderrhtmlWithMess('加载失败，请检查网络')");
        } else if (webView.getTag() != null) {
            webView.getSettings().setBlockNetworkImage(false);// 设置加载的时候显示图片
            webView.loadUrl("javascript:ajaxSearchmain('"
                    + webView.getTag().toString() + "')");
        } else {
            webView.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
        }

    }


    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // searchInfoGoto and searchbook both open search results with the text after "@". A false
        // return from openSearchResults is only logged.
        if (url.startsWith("sendmessage://searchInfoGoto")) {
            // 跳转到搜索结果页
            String str = Utility
                    .substringAfterAt(url);

            boolean openSearchResults = AppSettings.openSearchResults(this.activity.context, str);
            if (!openSearchResults) {
                LogUtil.error("welmeza",
                        "跳转搜索时候，URLDecoder解析中文字失败！");
            }
        } else if (url.startsWith("sendmessage://searchbook")) {
            // 搜索界面搜索结果页显示搜索关键字的搜索结果列表
            String value;

            // A searchbook link without "@" searches for a single space.
            if (url.indexOf("@") >= 0) {
                value = Utility.substringAfterAt(url);
            } else {
                value = " ";
            }

            boolean openSearchResults = AppSettings.openSearchResults(this.activity.context, value);

            if (!openSearchResults) {
                LogUtil.error("welmeza",
                        "跳转搜索时候，URLDecoder解析中文字失败！");
            }
        } else if (url.startsWith("sendmessage://ajaxbookinfo")) {// 搜索推荐书籍
            String value = Utility.substringAfterAt(url);
            // The text after "@" goes to openBookFromJson; a false return is only logged.
            boolean openBookFromJson = AppSettings.openBookFromJson(this.activity.context, value);
            if (!openBookFromJson) {
                LogUtil.error("welmeza",
                        "跳转搜索页推荐书籍时候，Base64解密或Json组装失败");
            }
        } else {
            // Any other URL is loaded into this same WebView; returning true keeps the WebView
            // from handling it a second time.
            view.loadUrl(url);
        }

        return true;
    }
}
