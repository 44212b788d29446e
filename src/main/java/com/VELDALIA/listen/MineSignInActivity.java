/*
 * Shows the daily sign-in calendar in a WebView inside a pull-to-refresh container and sends the
 * sign-in requests through WelmezaProvider's asynchronous calls. onCreate builds the views,
 * registers a broadcast receiver and loads the calendar; each later broadcast loads it again.
 * signIn and submitMobile each open a loading dialog before sending, and each request gets its own
 * listener object built with this activity. The receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.view.RefreshHeader;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

/**
 * Daily sign-in calendar (sign.html): GET getsigninfo for the calendar, dosign to sign in,
 * submitmobile for the prize contact number.
 */
public class MineSignInActivity extends Activity implements OnClickListener {

	Context context;
	WebView webView;
	LoadingDialog2 loadingDialog;
	RefreshHeader refreshHeader;
	/**
	 * Starts as First; signIn switches it to Other, and no method shown here sets it back.
	 */
	SignInLoadState signState = SignInLoadState.First;

	@SuppressLint("HandlerLeak")
	Handler handler = new SignInHandler(this);

	/** A paid back-fill (payment flows) or a draw broadcasts this: the calendar is reloaded. */
	private final BroadcastReceiver signReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadSignCalendar();
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.title);
		TextView backButton = (TextView) findViewById(R.id.before);
		TextView rightButton = (TextView) findViewById(R.id.complete);
		titleText.setText("签到");
		backButton.setBackgroundResource(R.drawable.actionbar_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		rightButton.setVisibility(View.INVISIBLE);
		PullToRefreshWebView pullToRefresh = (PullToRefreshWebView) findViewById(R.id.listen_root_listview);
		// The container's refreshable view is expected to be the WebView itself; the cast fails if
		// the layout holds another view.
		webView = (WebView) pullToRefresh.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new SignInWebViewClient(this));
		pullToRefresh.setOnRefreshListener(new SignInRefreshCallback(this));
	}

	final void loadSignCalendar() {
		WelmezaProvider.getInstance().getAnyInfo_async("getsigninfo", null,
				new SignInResponseListener(this));
	}

	final void signIn() {
		// The state is marked Other before the request goes out, and a new dialog replaces
		// whatever earlier dialog loadingDialog held.
		signState = SignInLoadState.Other;
		loadingDialog = LoadingDialog2.show(this);
		WelmezaProvider.getInstance().getAnyInfo_async("dosign", null,
				new SignMessageListener(this));
	}

	/** "-1" means the user declined to give a number. */
	final void submitMobile(String mobile) {
		loadingDialog = LoadingDialog2.show(this);
		// The number is sent as the single "mobile" parameter; the listener also gets it, so it
		// can tell the "-1" case apart.
		Bundle params = new Bundle();
		params.putString("mobile", mobile);
		WelmezaProvider.getInstance().getAnyInfo_async("submitmobile", params,
				new SignInRequestListener(this, mobile));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.before:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// requestWindowFeature has to run before setContentView, and initViews needs the layout in
		// place for its findViewById calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_act);
		initViews();
		// Registered before the first load, so a broadcast that arrives while the first request is
		// pending starts a second load; onDestroy removes the receiver.
		registerReceiver(signReceiver, new IntentFilter("com.android.action.Sign.Receive"));
		loadSignCalendar();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(signReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// endPage here and startPageAndResume in onResume use the same class-name key, so the two
		// calls pair up for one page visit.
		StatsAgent.getInstance().endPage(this, MineSignInActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this, MineSignInActivity.class.getName());
	}
}
