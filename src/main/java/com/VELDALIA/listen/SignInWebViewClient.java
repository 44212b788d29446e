package com.VELDALIA.listen;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.LogUtil;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.analytics.StatsAgent;

class SignInWebViewClient extends WebViewClient {
    final MineSignInActivity activity;

    SignInWebViewClient(MineSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (webView.getTag() != null) {
            //如果图片设置为不加载，那么在页面加载完再设置为加载图片
            webView.getSettings().setBlockNetworkImage(false);
            // The tag is placed inside single quotes as-is, so it must hold no quote; the Base64
            // text from SignInResponseListener meets that.
            webView.loadUrl("javascript:pushSign('" + webView.getTag().toString() + "')");
        } else {
            webView.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.error("MineSignInActivity", url);
        if (url.startsWith("sendmessage://getbannerinfo")) {
            // splitTokens is asked for 2 parts; action[0] and action[1] go to openSpecialPage, and
            // a false return is only logged.
            String[] action = Utility.splitTokens(url, 2);
            if (AppSettings.openSpecialPage(activity.context, action[0], action[1])) {
                StatsAgent.getInstance().recordEvent(activity.context, "my_registration_banner");
            } else {
                LogUtil.error("audiobook", "跳转搜索时候，URLDecoder解析中文字失败！");
            }
        } else if (url.startsWith("sendmessage://signmessage")) {
            String[] action = Utility.splitTokens(url, 2);
            String type = action[0];
            String signedDay = action[1];
            // Type "0" signs in, "2" opens recharge with the signed day, "1" opens the lottery;
            // any other type does nothing.
            if (type.equals("0")) {
                activity.signIn();
                StatsAgent.getInstance().recordEvent(activity.context, "my_registration_registrationbtn");
            } else if (type.equals("2")) {
                Intent intent = new Intent(activity, RechargeActivity.class);
                intent.putExtra("SignedDay", signedDay);
                activity.startActivity(intent);
                StatsAgent.getInstance().recordEvent(activity.context, "my_registration_repeat");
            } else if (type.equals("1")) {
                activity.startActivity(new Intent(activity, LotteryActivity.class));
            }
        } else if (url.startsWith("sendmessage://gotodrawlist")) {
            activity.startActivity(new Intent(activity, WinnersListActivity.class));
            StatsAgent.getInstance().recordEvent(activity.context, "my_registration_lastlist");
        } else if (url.startsWith("sendmessage://getactivityinfo")) {
            String[] action = Utility.splitTokens(url, 2);
            if (AppSettings.openSpecialPage(activity.context, action[0], action[1])) {
                StatsAgent.getInstance().recordEvent(activity.context, "my_registration_banner");
            } else {
                LogUtil.error("audiobook", "跳转搜索时候，URLDecoder解析中文字失败！");
            }
        } else {
            view.loadUrl(url);
        }
        // true is returned for every URL, so the WebView never loads one on its own; the else
        // branch loads it explicitly.
        return true;
    }
}
