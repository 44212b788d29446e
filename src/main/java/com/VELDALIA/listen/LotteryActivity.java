/*
 * Shows a lottery page in a WebView with JavaScript enabled and a LotteryWebViewClient attached.
 * onCreate builds the views and then calls openDrawPage. With a network, openDrawPage requests
 * "gotodraw" asynchronously through LotteryDrawCallback; without one, it posts empty message 44547
 * to LotteryResultHandler. drawPrize sends "dodraw" with the chosen item's id and passes the item
 * on to DrawResponseCallback. openDrawPage and drawPrize are not private, so those callbacks and
 * the web client, which hold this activity, can call them.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.view.LoadingDialog2;

public class LotteryActivity extends Activity implements OnClickListener {
	final String tag = "LotteryActivity";
	
	private TextView titleView, rightButton, backButton;
	LoadingDialog2 loadingDialog;
	WebView webView;
	Context context;
	
	private final String drawUrl = "file:///android_asset/web/welmeza/draw.html";
	int drawState = 1;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new LotteryResultHandler(this);

	// --- Lottery logic ---
	final void openDrawPage() {
		// Request the draw information
		if (NetworkChecker.getInstance().isNetworkAvailable(context)) {
			
			// "gotodraw" is requested with no parameters.
			WelmezaProvider.getInstance().getAnyInfo_async("gotodraw", null,
					new LotteryDrawCallback(this));
		} else {
			handler.sendEmptyMessage(44547);
		}
	}

	/**
	 * drawPrize takes the same no-network path as openDrawPage, posting message 44547.
	 */
	final void drawPrize(DrawItem item) {
		if (NetworkChecker.getInstance().isNetworkAvailable(context)) {
			loadingDialog = new LoadingDialog2(context);
			loadingDialog.setMessage("请稍后..");
			// The dialog cannot be dismissed by the user while the "dodraw" request is pending.
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			Bundle params;
			params = new Bundle();
			params.putString("drawid", item.id);
			WelmezaProvider.getInstance().getAnyInfo_async("dodraw", params,
					new DrawResponseCallback(this, item));
		} else {
			handler.sendEmptyMessage(44547);
		}
	}

	// --- View initialization ---
	private void initViews() {
		titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText("抽奖");
		rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setBackgroundResource(R.drawable.back_btn_bg);
		// INVISIBLE, unlike GONE, keeps the right button's space in the title bar while hiding it.
		rightButton.setVisibility(View.INVISIBLE);
		backButton = ((TextView) findViewById(R.id.backButton));
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.back_btn_bg);
		webView = (WebView)findViewById(R.id.webView);
		
        setupWebView();
	}

	// --- WebView setup ---
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
		
		// Set the custom WebViewClient
		webView.setWebViewClient(new LotteryWebViewClient(this));
	}
	
	// --- Click handler ---
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.backButton:
			finish();
			break;
		}
	}

	// --- Activity lifecycle ---
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, which is the order Android
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// context must be set before initViews and openDrawPage, because openDrawPage reads it for
		// the network check.
		context = this;
		setContentView(R.layout.lottery);

		initViews();
		openDrawPage();
	}
}
