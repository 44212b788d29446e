/*
 * Drives the recommend-app WebView. When the local page finishes, it passes the tag's data to
 * appRecommend or shows an error, and it turns download links from the page into a view intent.
 */
package com.VELDALIA.listen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// "推荐应用"列表加载页面WebViewClient
class RecommendAppWebViewClient extends WebViewClient {

    final RecommendAppActivity activity;

    RecommendAppWebViewClient(RecommendAppActivity activity) {
        this.activity = activity;
    }


    // WebView结束加载时,调用加载数据的js方法
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // RecommendAppHandler sets the tag: non-null holds the encoded data, null means the load
        // failed. Network images are unblocked only when data is present.
        if (view.getTag() != null) {
            view.getSettings().setBlockNetworkImage(false);
            this.activity.webView.loadUrl("javascript:appRecommend('"
                    + view.getTag().toString() + "')");
        } else {
            view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("sendmessage://downloadapp")) {
            // Without "@", indexOf gives -1 and substring(0) keeps the whole URL.
            int startIndex = url.indexOf("@");// 获取跳转到下载地址开始的位置
            String downloadUrl = url.substring(startIndex + 1);// 截取到下载的链接
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
            if (!(downloadUrl.startsWith("http://") || downloadUrl
                    .startsWith("https://"))) {
                downloadUrl = "http://".concat(downloadUrl);
            }
            downloadIntent.setData(Uri.parse(downloadUrl));
            this.activity.startActivity(downloadIntent);
        }
        return true;
    }
}
