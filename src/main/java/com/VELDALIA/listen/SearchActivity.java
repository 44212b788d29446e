/*
 * Shows a search page in a pull-to-refresh WebView. onCreate builds the views and enables
 * JavaScript with SearchWebViewClient. Then loadSearchInfo either requests "getsearchinfo"
 * asynchronously with SearchJsCallback or, when offline, sends message 44547 to SearchHandler. A
 * "Search_label" event is recorded once per creation, pull-to-refresh goes to SearchWebListener,
 * and the back button simply finishes the activity.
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
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

public class SearchActivity extends Activity implements View.OnClickListener {
    private TextView titleView;
    private TextView backButton, rightButton;
    WebView webView;
    /**
     * Set to this in onCreate before loadSearchInfo runs, which passes it to the network check.
     */
    Context context;

    @SuppressLint("HandlerLeak")
    Handler handler = new SearchHandler(this);

    private void initViews() {
        PullToRefreshWebView pullView = (PullToRefreshWebView) this
                .findViewById(R.id.activity_search_webview);
        pullView.c();
        webView = pullView.getRefreshableView();

        titleView = (TextView) findViewById(R.id.maintitlebarlabel);
        titleView.setText("搜索");

        rightButton = (TextView) findViewById(R.id.maintitlebaricon);
        rightButton.setBackgroundResource(R.drawable.black_back_button_style);
        rightButton.setVisibility(View.INVISIBLE);

        backButton = (TextView) findViewById(R.id.back_btn_image);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.black_back_button_style);

        pullView.setOnRefreshListener(new SearchWebListener(this));

    }

    /**
     * Must run after initViews, which assigns webView; called any earlier it would dereference
     * null.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SearchWebViewClient(this));
    }

    /**
     * Package-visible so helper classes can repeat the load; offline, no request is made and only
     * the empty message is sent.
     */
    final void loadSearchInfo() {
        if (NetworkChecker.getInstance().isNetworkAvailable(context)) {
            WelmezaProvider.getInstance().getAnyInfo_async("getsearchinfo",
                    null, new SearchJsCallback(this));
        } else {
            handler.sendEmptyMessage(44547);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_image:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);

        // Assigned before the other setup calls because loadSearchInfo and the stats event both
        // read context.
        context = this;

        initViews();

        initWebView();

        loadSearchInfo();

        StatsAgent.getInstance().recordEvent(context, "Search_label");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.getInstance().endPage(this, SearchActivity.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.getInstance().startPageAndResume(this, SearchActivity.class.getName());
    }
}
