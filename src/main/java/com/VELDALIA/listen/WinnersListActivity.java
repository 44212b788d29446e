/*
 * Shows the prize winners in a local web page inside a pull-to-refresh WebView. onCreate sets up
 * the views and calls loadWinners. When online, loadWinners requests listofwinnersinfo with
 * WinnersResponseListener; when offline, it posts 44802 to WinnersHandler. Pulling to refresh goes
 * through WinnersRefreshListener, and page events go through WinnersWebViewClient.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

/**
 * 中奖名单页
 */
public class WinnersListActivity extends Activity implements View.OnClickListener {
    final String TAG = "WinnersListActivity";
    private TextView titleView, rightButton, backButton;
    final private String url = "file:///android_asset/web/welmeza/listwinners.html";

    Context context;
    WebView webView;
    @SuppressLint("HandlerLeak")
    Handler handler = new WinnersHandler(this);

    private void initViews() {
        titleView = (TextView) findViewById(R.id.operate_titleTxt);
        titleView.setText("中奖名单");
        rightButton = (TextView) findViewById(R.id.operate_titleRightButton);
        rightButton.setBackgroundResource(R.drawable.background_button);
        rightButton.setVisibility(View.INVISIBLE);
        backButton = (TextView) findViewById(R.id.operate_titleLeftButton);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.background_button);

        PullToRefreshWebView webViewWrapper = (PullToRefreshWebView) findViewById(R.id.winners_webview);
        webViewWrapper.setup();
        webView = (WebView) webViewWrapper.getRefreshableView();
        // The refresh listener gets this activity, so it can reach loadWinners and the WebView.
        webViewWrapper.setOnRefreshListener(new WinnersRefreshListener(this));

        initWebView();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // 启用js支持
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WinnersWebViewClient(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operate_titleLeftButton:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView; here it runs even before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // context is set before initViews and loadWinners, since the network check reads it.
        context = this;
        setContentView(R.layout.recommend_app);

        initViews();
        loadWinners();
    }

    /**
     * 加载中奖名单。
     */
    final void loadWinners() {
        if (NetworkChecker.getInstance().isAvailable(context)) {
            // The request carries no bundle; results go to WinnersResponseListener with this
            // activity.
            WelmezaProvider.getInstance().getAnyInfo_async("listofwinnersinfo", null, new WinnersResponseListener(this));
        } else {
            // Offline, no request is sent and WinnersHandler gets 44802 instead.
            handler.sendEmptyMessage(44802);
        }
    }

}
