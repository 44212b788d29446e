/*
 * Displays recommended apps in a pull-to-refresh WebView with JavaScript enabled. onCreate sets up
 * the title bar and web view, then loadRecommendApps requests "getsapprecommend" asynchronously
 * and leaves the reply to RecommendAppJsCallback. Pull-to-refresh is handled by
 * RecommendAppWebListener and page navigation by RecommendAppWebViewClient. Both the on-screen
 * back button and the hardware back key go through handleBack, so web history is unwound before
 * the activity closes.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

public class RecommendAppActivity extends Activity implements View.OnClickListener {
    WebView webView;
    private TextView titleView;
    private TextView backButton, rightButton;

    @SuppressLint("HandlerLeak")
    Handler handler = new RecommendAppHandler(this);

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initViews() {
        titleView = (TextView) findViewById(R.id.maintitlebarlabel);
        backButton = (TextView) findViewById(R.id.back_btn_image);
        rightButton = (TextView) findViewById(R.id.maintitlebaricon);

        titleView.setText("应用推荐");
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(R.drawable.black_back_button_style);

        PullToRefreshWebView pullView = (PullToRefreshWebView) this
                .findViewById(R.id.activity_viewpager_webview);
        pullView.c();
        // The WebView is the refreshable child of the container, so JavaScript and the client are
        // applied to it rather than to the container.
        webView = pullView.getRefreshableView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new RecommendAppWebViewClient(this));

        pullView.setOnRefreshListener(new RecommendAppWebListener(this));
    }

    /**
     * Package-visible so helper classes can trigger a reload; no bundle is passed with the
     * request.
     */
    final void loadRecommendApps() {
        WelmezaProvider.getInstance().getAnyInfo_async("getsapprecommend",
                null, new RecommendAppJsCallback(this));
    }

    /**
     * Returns true only when there was no page to go back to and the activity was finished; both
     * callers here ignore the result.
     */
    private boolean handleBack() {
        boolean exitActivity = false;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exitActivity = true;
            finishActivity();
        }
        return exitActivity;
    }

    private void finishActivity() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_image:
                this.handleBack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_recommend_app);

        initViews();

        loadRecommendApps();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.handleBack();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.getInstance().endPage(this, RecommendAppActivity.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.getInstance().startPageAndResume(this, RecommendAppActivity.class.getName());
    }
}
