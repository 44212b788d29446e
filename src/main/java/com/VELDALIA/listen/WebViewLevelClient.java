package com.VELDALIA.listen;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;

class WebViewLevelClient extends WebViewClient {

    final WebViewLevelActivity activity;

    WebViewLevelClient(WebViewLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Type 3 feeds ajaxRankInfo, type 2 ajaxClassifyInfo, type 10 ajaxactivityinfo and type 4
        // ajaxBannerinfo. Type 8 always shows the network error text, and other values do nothing.
        switch (activity.type) {
            case 3:
                if (view.getTag() != null) {
                    // Network images are unblocked only in the branches where data is present. The
                    // tag text is then placed inside single quotes in the script call.
                    view.getSettings().setBlockNetworkImage(false);
                    activity.webView.loadUrl("javascript:ajaxRankInfo('"
                            + view.getTag().toString() + "')");
                } else {
                    view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
                }
                break;
            case 2:
                if (view.getTag() != null) {
                    view.getSettings().setBlockNetworkImage(false);
                    activity.webView.loadUrl("javascript:ajaxClassifyInfo('"
                            + view.getTag().toString() + "')");
                } else {
                    view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
                }
                break;
            case 10:
                if (view.getTag() != null) {
                    view.getSettings().setBlockNetworkImage(false);
                    activity.webView.loadUrl("javascript:ajaxactivityinfo('"
                            + view.getTag().toString() + "')");
                } else {
                    view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
                }
                break;
            case 4:
                if (view.getTag() != null) {
                    view.getSettings().setBlockNetworkImage(false);
                    activity.webView.loadUrl("javascript:ajaxBannerinfo('"
                            + view.getTag().toString() + "')");
                } else {
                    view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
                }
                break;
            case 8:
                view.loadUrl("javascript:loaderrhtmlWithMess('加载失败，请检查网络')");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefixes are checked in order. Each handled case returns true, so the WebView does
        // not navigate on its own.
        if (url.startsWith("sendmessage://ajaxbookinfo")) {
            AppSettings.openBookFromJson(activity.context, Utility.substringAfterAt(url));
        } else if (url.startsWith("sendmessage://ajaxclassifyinfomore")) {
            // splitTokens is expected to yield at least three parts, which are read as the three
            // arguments.
            String[] arr = Utility.splitTokens(url, 3);
            activity.loadClassifyPage(arr[0], arr[1], arr[2]);
        } else if (url.startsWith("sendmessage://ajaxbannerinfomore")) {
            String[] arr = Utility.splitTokens(url, 3);
            activity.loadSpecialInfo(arr[0], arr[1], arr[2]);
        } else if (url.startsWith("sendmessage://activityinfo")) {
            activity.ensureLogin();
        } else {
            // Because the method returns true, ordinary links would not load by themselves, so
            // they are loaded here explicitly.
            view.loadUrl(url);
        }
        return true;
    }
}
