package com.VELDALIA.listen;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.LogUtil;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.analytics.StatsAgent;

import java.util.HashMap;

/**
 * 抽奖界面的WebViewClient，负责处理与web的交互
 */
class LotteryWebViewClient extends WebViewClient {
    final LotteryActivity activity;

    LotteryWebViewClient(LotteryActivity instance) {
        activity = instance;
    }

    /**
     * 把抽奖页面内容加载完后，调用pushdraw函数，把抽奖数据传递给Web页面
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The tag is set only on 44801 and cleared on 44802. Network images are unblocked only
        // when data is present.
        if (view.getTag() != null) {
            view.getSettings().setBlockNetworkImage(false);
            // A non-String tag does nothing: neither pushdraw nor the error page is called.
            if (view.getTag() instanceof String) {
                view.loadUrl("javascript:pushdraw('" + view.getTag().toString() + "')");
            }
        } else {
            view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
        }
    }

    /**
     * Web页面请求的处理，主要有三个请求：
     * 1.抽奖，这里调用drawPrize执行抽奖
     * 2.书籍信息加载
     * 3.跳转抽奖列表
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("LotteryActivity", url);
        if (url.startsWith("sendmessage://dodraw")) {
            // Parts 1 to 3 of the split URL become type, item and id. A URL with fewer parts
            // throws ArrayIndexOutOfBoundsException before drawPrize is reached.
            String[] strings = Utility.splitAtSign(url);
            DrawItem drawItem = new DrawItem(activity);
            drawItem.type = strings[1];
            drawItem.item = strings[2];
            drawItem.id = strings[3];
            activity.drawPrize(drawItem);
            HashMap<String, String> valueMap = new HashMap<String, String>();
            valueMap.put("item", strings[2]);
            valueMap.put("id", strings[3]);
            StatsAgent.getInstance().recordEventWithParams(activity.context, "my_registration_lottery", valueMap);
        } else if (url.startsWith("sendmessage://ajaxbookinfo")) {
            String bookJson = Utility.substringAfterAt(url);
            // The part after the at sign is passed as book JSON. A false result is only logged.
            boolean result = AppSettings.openBookFromJson(activity.context, bookJson);
            if (!result) {
                LogUtil.error("welmeza", "跳转搜索页推荐书籍时候，Base64解密或Json组装失败");
            }
        } else if (url.startsWith("sendmessage://gotodrawlist")) {
            activity.openDrawPage();
            StatsAgent.getInstance().recordEvent(activity.context, "my_registration_lotteryrepeat");
        }

        // Every URL is consumed, including ones that match no branch, so the page never navigates
        // through this client.
        return true;
    }

}
