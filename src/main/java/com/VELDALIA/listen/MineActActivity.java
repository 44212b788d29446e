/*
 * Hosts a pull-to-refresh web view for activity pages and requests the activity menu list.
 * onCreate sets up the title bar and a JavaScript-enabled WebView with its own client and reload
 * listener. It then calls loadMenu, whose async result goes to an ActivityDataCallback bound to
 * this activity. The title back button and the hardware back key both go through handleBack, which
 * steps back in the web history first and closes the screen only when there is none.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

public class MineActActivity extends Activity implements OnClickListener {

	private TextView titleView;
	private TextView rightButton;
	private TextView titleText;
	WebView webView;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ActivityWebHandler(this);
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initViews(){
		titleText = (TextView)findViewById(R.id.title);
		titleView = (TextView)findViewById(R.id.before);
		rightButton = (TextView)findViewById(R.id.complete);
		rightButton.setBackgroundResource(R.drawable.actionbar_back_btn);
		rightButton.setVisibility(View.INVISIBLE);
		titleView.setBackgroundResource(R.drawable.actionbar_back_btn);
		titleText.setText("");
		titleView.setVisibility(View.VISIBLE);
		titleView.setOnClickListener(this);
		PullToRefreshWebView pullToRefresh = (PullToRefreshWebView)findViewById(R.id.listen_root_listview);
		pullToRefresh.c();
		// The WebView is the refreshable view inside the pull-to-refresh container, so the
		// JavaScript setting, client and reload listener apply to that inner view.
		webView = (WebView)pullToRefresh.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ActivityWebViewClient(this));
		pullToRefresh.setOnRefreshListener(new WebReloadListener(this));
	}

	/**
	 * Asks for the first page with up to 40 items; both values are sent as strings in the bundle.
	 */
	final void loadMenu(){
		Bundle params = new Bundle();
		params.putString("pageno", "1");
		params.putString("pagesize", "40");
		WelmezaProvider.getInstance().getAnyInfo_async("getactivitymenulist", params, new ActivityDataCallback(this));
	}
	
	/**
	 * Returns true only when the activity was closed; both callers ignore the result.
	 */
	private boolean handleBack(){
		boolean finish = false;
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			closeActivity();
			finish = true;
		}
		return finish;
	}
	
	private void closeActivity(){
		finish();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.before:
			handleBack();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_act);
		initViews();
		loadMenu();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			// Back is always consumed here, so the default finish never runs and web history
			// navigation takes priority.
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPage(this, MineActActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this, MineActActivity.class.getName());
	}

	
}
