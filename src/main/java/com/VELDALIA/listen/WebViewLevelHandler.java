/*
 * Runs WebViewLevelActivity's UI updates for messages posted by the request callbacks and worker
 * threads. Some data messages store the payload as the WebView tag, set activity.type and reload
 * activity.url, so that WebViewLevelClient.onPageFinished injects the data. Others call a page
 * script directly with the payload. Error messages show a toast and either load the error page or
 * call removehtml, and the apply-activity results dismiss loadingDialog.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class WebViewLevelHandler extends Handler {

    final WebViewLevelActivity activity;

    WebViewLevelHandler(WebViewLevelActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        // For example, code 41125 sets type 3, so after the reload onPageFinished calls
        // ajaxRankInfo with the tag. Code 43543 sets type 2, so its data reaches ajaxClassifyInfo.
        switch (msg.what) {
            case 44289:
                activity.type = 2;
                activity.webView.setTag(msg.obj.toString());
                activity.webView.loadUrl(activity.url);
                break;
            case 43543:
                activity.type = 2;
                activity.webView.setTag(msg.obj.toString());
                activity.webView.loadUrl(activity.url);
                break;
            case 41125:
                activity.type = 3;
                activity.webView.setTag(msg.obj.toString());
                activity.webView.loadUrl(activity.url);
                break;
            case 43812:
                // Codes 43812, 44064 and 44582 append data through a script call without
                // reloading, so type and tag stay as they were.
                activity.webView.loadUrl(
                        "javascript:ajaxiosbannerinfomoretest('" + msg.obj.toString() + "')");
                break;
            case 43810:
                activity.type = 4;
                activity.webView.setTag(msg.obj.toString());
                activity.webView.loadUrl(activity.url);
                break;
            case 43813:
                Toast.makeText(activity, msg.obj.toString().trim(), Toast.LENGTH_SHORT).show();
                activity.webView.loadUrl("javascript:removehtml()");
                break;
            case 44064:
                activity.webView.loadUrl(
                        "javascript:ajaxSortInfo('" + msg.obj.toString() + "')");
                break;
            case 44290:
                activity.webView.setTag(msg.obj.toString());
                activity.webView.loadUrl(activity.url);
                activity.type = 10;
                break;
            case 44581:
                Toast.makeText(activity, "数据加载失败 ", Toast.LENGTH_SHORT).show();
                // Clearing the tag and setting type 8 makes onPageFinished show the network error
                // script after the reload.
                activity.webView.setTag(null);
                activity.webView.loadUrl(activity.url);
                activity.type = 8;
                break;
            case 44584:
                activity.type = 8;
                Toast.makeText(activity.context, "加载失败，请检查网络", Toast.LENGTH_SHORT)
                        .show();
                activity.webView.setTag(null);
                activity.webView.loadUrl(activity.url);
                break;
            case 44291:
                activity.loadingDialog.dismiss();
                // reload() keeps the current tag and type, so onPageFinished feeds the same stored
                // data to the page again.
                activity.webView.reload();
                Toast.makeText(activity, "报名成功", Toast.LENGTH_SHORT).show();
                break;
            case 44585:
                activity.loadingDialog.dismiss();
                Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case 44582:
                activity.webView.loadUrl(
                        "javascript:ajaxClassifyInfolist('" + msg.obj.toString() + "')");
                Log.e("onReceive——上啦刷新", msg.obj.toString());
                break;
            case 44583:
                Toast.makeText(activity, msg.obj.toString().trim(), Toast.LENGTH_SHORT).show();
                activity.webView.loadUrl("javascript:removehtml()");
                break;
            default:
                break;
        }
    }
}
