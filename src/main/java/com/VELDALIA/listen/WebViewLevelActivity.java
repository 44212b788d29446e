/*
 * Shows one of several web pages chosen by a level number, each backed by its own data request.
 * onCreate sets up the views and WebView, then parseIntent takes the level, id, title and page URL
 * from a push payload or from intent extras. It then calls loadContent, which checks the network
 * and dispatches on level to a request whose callback receives this activity. Results and errors
 * come back through handler, and pages render through WebViewLevelClient. Leaving by the back key
 * or the title button can start MainActivity before finishing.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welmeza.data.WelmezaProvider;

import app.config.AppConfig;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.view.LoginDialog;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;
import com.tencent.android.tpush.XGPushClickedResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据具体url、API、type来动态处理的web view展示页。
 */
public class WebViewLevelActivity extends Activity implements View.OnClickListener {
    /**
     * Read by loadByLevel: 0, 2, 3, 4, 9 and 10 are handled, and any other value loads nothing.
     */
    private int level;
    private TextView titleView, rightButton, backButton;
    WebView webView;
    private String title;
    /**
     * True for push-opened pages or when the caller passes startMainOnBack, so leaving starts
     * MainActivity first.
     */
    private boolean backToMain = false;
    int type;
    /**
     * url is the local page chosen for the level. publicId is the id sent in the level's request.
     */
    String url, publicId;
    Context context;
    LoadingDialog2 loadingDialog;
    @SuppressLint("HandlerLeak")
    Handler handler = new WebViewLevelHandler(this);

    private void initViews() {
        // The WebView lives inside a pull-to-refresh wrapper; setup() runs before the inner view
        // is taken.
        PullToRefreshWebView webViewWrapper = (PullToRefreshWebView) findViewById(R.id.webview_levelWrapper);
        webViewWrapper.setup();
        webView = (WebView) webViewWrapper.getRefreshableView();

        titleView = (TextView) findViewById(R.id.operate_titleTxt);
        rightButton = (TextView) findViewById(R.id.operate_titleRightButton);
        rightButton.setBackgroundResource(R.drawable.background_button);
        rightButton.setVisibility(View.INVISIBLE);
        backButton = (TextView) findViewById(R.id.operate_titleLeftButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(R.drawable.background_button);

        // Pull-to-refresh is routed to WebViewLevelRefreshListener, which gets this activity.
        webViewWrapper.setOnRefreshListener(new WebViewLevelRefreshListener(this));

        // The dialog is created through show and dismissed at once, so ensureLogin can later show
        // the existing instance.
        loadingDialog = LoadingDialog2.show(this);
        loadingDialog.dismiss();
        loadingDialog.setCancelable(true);
    }

    private void loadByLevel(int level) {
        switch (level) {
            case 0:
                // Level 0 sends no request and posts 44581 straight to the handler.
                handler.sendEmptyMessage(44581);
                break;
            case 2:
                // 分类
                loadClassify(publicId);
                break;
            case 3:
                // 排行榜
                loadRank(publicId);
                break;
            case 4:
                // 分类下专辑
                loadBannerSpecial(publicId);
                break;
            case 9:
                // 书单
                loadBookList(publicId);
                break;
            case 10:
                // 活动
                loadAsync(publicId);
                break;

            default:
                break;
        }
    }

    /**
     * 异步加载活动信息
     * @param id 活动id
     */
    private void loadAsync(String id) {
        new ActivityInfoThread(this, id).start();
    }

    /**
     * Requests a later page of a banner's special list with the given page and size. It reports to
     * BannerMoreCallback rather than to the first-page BannerLoadCallback.
     */
    final void loadSpecialInfo(String bannerId, String page, String size) {
        Bundle bundle = new Bundle();
        bundle.putString("pageno", page);
        bundle.putString("pagesize", size);
        bundle.putString("bannerid", bannerId);

        WelmezaProvider.getInstance().getAnyInfo_async("getspecialinfo", bundle, new BannerMoreCallback(this));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 启用js支持
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewLevelClient(this));
    }

    /**
     * 加载书单信息，包括数据整合
     * @param id 书单id
     */
    private void loadBookList(String id) {
        Bundle bundle = new Bundle(); // 初次进入，默认列表
        bundle.putString("pageno", "1");
        bundle.putString("pagesize", "20");
        bundle.putString("typeid", id);
        WelmezaProvider.getInstance().getAnyInfo_async("getOperateBookList", bundle, new ClassifyLoadCallback(this));
    }

    /**
     * 加载某个分类一页的数据
     * @param typeId 该分类的id
     * @param page 某页数，从1开始
     * @param pageSize 每页数据条数
     */
    final void loadClassifyPage(String typeId, String page, String pageSize) {
        Log.e("getLoadData", "typeid:" + typeId + "pageNo>" + page + "pageSize>" + pageSize);
        Bundle bundle = new Bundle();
        bundle.putString("pageno", page);
        bundle.putString("pagesize", pageSize);
        bundle.putString("typeid", typeId);

        WelmezaProvider.getInstance().getAnyInfo_async("getclassifyinfo", bundle, new ActivityInfoCallback(this));
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so an intent without any extras throws a
        // NullPointerException here.
        XGPushClickedResult ptMessage = (XGPushClickedResult) intent.getExtras().get("tag.tpush.NOTIFIC");
        if (ptMessage != null) {
            // 如果是推送的内容，优先按推送内容展现
            try {
                JSONObject jsonObject = new JSONObject(ptMessage.getCustomContent());
                // An event payload wins when both kinds are present. A payload with neither pair,
                // or with unparsable JSON, finishes the activity without loading anything.
                if (jsonObject.has("eventid") && jsonObject.has("eventname")) {
                    publicId = jsonObject.getString("eventid");
                    title = jsonObject.getString("eventname");
                    url = "file:///android_asset/web/welmeza/activityinfo.html";
                    // A push event maps to level 10 with the activity info page. A push subject
                    // maps to level 4 with the special list page.
                    level = 10;
                    titleView.setText(title);
                    backToMain = true;
                } else if (jsonObject.has("subjectid") && jsonObject.has("subjectname")) {
                    publicId = jsonObject.getString("subjectid");
                    title = jsonObject.getString("subjectname");
                    url = "file:///android_asset/web/welmeza/specialinfo.html";
                    level = 4;
                    titleView.setText(title);
                    backToMain = true;
                } else {
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
                return;
            }
        } else {
            // Without a push payload every value comes from extras, and a missing level defaults
            // to 0.
            url = intent.getStringExtra("urllevel");
            title = intent.getStringExtra("titleName");
            publicId = intent.getStringExtra("publicid");
            titleView.setText(title);
            backToMain = intent.getBooleanExtra("startMainOnBack", false);
            level = intent.getIntExtra("level", 0);
        }
        // Reached only when a level was set, because both failure paths above return after
        // finish().
        loadContent();
    }

    /**
     * 加载分类首页信息
     * @param id 分类id
     */
    private void loadClassify(String id) {
        Bundle bundle = new Bundle(); // 初次进入，默认列表
        bundle.putString("pageno", "1");
        bundle.putString("pagesize", "20");
        bundle.putString("typeid", id);
        WelmezaProvider.getInstance().getAnyInfo_async("getclassifyinfo", bundle, new RankLoadCallback(this));
    }

    /**
     * 首先检查网络状态，然后决议加载策略
     */
    final void loadContent() {
        // 根据网络状态，加载适应方法
        if (NetworkChecker.getInstance().isAvailable(context)) {
            loadByLevel(level);
        } else {
            // Offline, 44584 goes to the handler and no request is made.
            handler.sendEmptyMessage(44584);
        }
    }

    /**
     * 加载某分类下专辑首页信息
     * @param id 某分类id
     */
    private void loadBannerSpecial(String id) {
        Bundle bundle = new Bundle(); // 初次进入，默认列表
        bundle.putString("pageno", "1");
        bundle.putString("pagesize", "20");
        bundle.putString("bannerid", id);
        WelmezaProvider.getInstance().getAnyInfo_async("getspecialinfo", bundle, new BannerLoadCallback(this));
    }

    /**
     * 参加活动时，上报用户信息
     */
    @SuppressWarnings("deprecation")
    private void reportUserInfo() throws UnsupportedEncodingException {
        Bundle bundle = new Bundle();
        // Sign-up data is the activity id and name, the user's vip state and the anonymous name,
        // handed to ApplyActivityThread.
        bundle.putString("amid", publicId);
        bundle.putString("amname", title);
        bundle.putString("usertype", AppConfig.vipState);
        bundle.putString("username", AppConfig.anonymousName);
        new ApplyActivityThread(this, bundle).start();
    }

    /**
     * 加载排行榜首页信息
     * @param id 排行榜id
     */
    private void loadRank(String id) {
        Bundle bundle = new Bundle(); // 初次进入，默认列表
        bundle.putString("pageno", "1");
        bundle.putString("pagesize", "20");
        bundle.putString("rid", id);
        WelmezaProvider.getInstance().getAnyInfo_async("getrankinfo", bundle, new BannerInfoCallback(this));
    }

    /**
     * 检查登录状态，未登录则弹出登录框，已登录则上报用户信息
     */
    final void ensureLogin() {
        // When logged out, only the login dialog is shown; this method does not resume the sign-up
        // after login.
        if (!AppSettings.isLoggedIn()) {
            LoginDialog loginDialog = new LoginDialog(this, false, 0, false);
            loginDialog.show();
        } else {
            try {
                // The loading dialog is shown before the report is started.
                loadingDialog.show();
                reportUserInfo();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 报名成功后记录统计事件（活动id与活动名）
     */
    final void applySucess(String activityId) {
        // Records applyactivity with amid paired to the given id and amname paired to the current
        // title.
        StatsAgent.getInstance().recordEventWithPair(this, "applyactivity", "amid", "amname", activityId, title);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled.
        switch (v.getId()) {
            case R.id.operate_titleLeftButton:
                if (backToMain) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature is called before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.operate_common);
        // context must be set before parseIntent, because loadContent's network check reads it.
        context = this;

        // parseIntent writes to titleView and the requests render into webView, so both are set up
        // before it runs.
        initViews();
        initWebView();

        // 数据处理，包括处理传入的数据，加载web内容
        parseIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back repeats the title button's behaviour; after finish() the key is still
                // passed on to super.
                if (backToMain) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
