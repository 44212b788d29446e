/*
 * Shows a bundled HTML about page in a WebView under a custom title bar. The back button and the
 * hardware back key first step back through the WebView history and finish the activity only when
 * no history remains. Page timing is reported to StatsAgent, starting in onResume and ending in
 * onPause.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.VELDALIA.listen.analytics.StatsAgent;

public class AboutActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	TextView titleView;
	private TextView backButton,rightButton;

	/**
	 * JavaScript is enabled for the local asset page, and navigation is handled by an
	 * AboutPageClient that is given this activity.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initViews() {

		titleView = (TextView) findViewById(R.id.top_title);
		backButton = (TextView) findViewById(R.id.top_back_buttom);
		rightButton = (TextView) findViewById(R.id.top_rightButton);
		titleView.setText("关于");
		backButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.top_share_selector);
		// INVISIBLE keeps the hidden share button's space in the layout.
		rightButton.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(this);
		backButton.setBackgroundResource(R.drawable.top_share_selector);

		webView = (WebView) findViewById(R.id.about_webview);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/web/welmeza/about.html");
		webView.setWebViewClient(new AboutPageClient(this));
	}

	/**
	 * Returns false after moving back inside the WebView and true after finishing; no caller here
	 * uses the result.
	 */
	private boolean handleBack() {

		if (webView.canGoBack()) {
			webView.goBack();
			return false;
		}
		closeActivity();
		return true;
	}

	private void closeActivity() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_buttom:
			handleBack();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_layout);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
		}
		// Returns false for every key, including back after handleBack has run.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page session that onResume opened with the same class name.
		StatsAgent.getInstance().endPage(this, AboutActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this,
				AboutActivity.class.getName());
	}
}
