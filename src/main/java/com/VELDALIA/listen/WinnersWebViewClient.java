/*
 * After the winners page loads, hands data to the page's scripts. A String tag on the WebView is
 * passed to ajaxListwinners, and a null tag calls loaderrhtmlWithMess to show an error. Network
 * images are unblocked before the data is passed. Every link is loaded inside the same WebView.
 */
package com.VELDALIA.listen;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WinnersWebViewClient extends WebViewClient {

    final WinnersListActivity activity;

    WinnersWebViewClient(WinnersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view.getTag() != null) {
            view.getSettings().setBlockNetworkImage(false);

            // A tag that is non-null but not a String unblocks images and calls no script.
            if (view.getTag() instanceof String) {
                view.loadUrl(
                        "javascript:ajaxListwinners('"
                                + view.getTag().toString() + "')");
            }
        } else {
            view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation inside this WebView instead of
        // handing the URL to another app.
        view.loadUrl(url);
        return true;
    }
}
