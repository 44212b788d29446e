/*
 * Lists the user's single-book purchase records, or an empty-state hint. onCreate inflates the
 * layout, checks the network and either starts the request or shows the no-network hint, then
 * binds the back button and row clicks. loadRecords shows a loading dialog and passes handler, a
 * BuyBookHandler bound to this activity, to AppSettings.requestAnyInfo for
 * "payforsinglebooksrecord". showEmptyLoggedIn shows the no-purchase image and text, and
 * showEmptyLoggedOut shows the network-error hint.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.adapter.BookAdapter;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.LoadingDialog2;

import java.util.ArrayList;

public class MineBuyActivity extends Activity implements OnClickListener {

	private TextView titleView;
	private TextView backButton;
	private TextView rightText;
	ListView recordList;
	private LinearLayout emptyLayout;
	private ImageView emptyIcon;
	private TextView emptyText;
	BookAdapter recordAdapter;
	LoadingDialog2 loadingDialog;
	
	ArrayList<AudioBook> records = new ArrayList<AudioBook>();
	
	/**
	 * Only network availability decides here: online loads the records, offline shows the
	 * network-error hint.
	 */
	private void checkLoginAndLoad(){
		if (NetworkChecker.getInstance().isNetworkAvailable(MineBuyActivity.this))
			loadRecords();
		else
			showEmptyLoggedOut();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new BuyBookHandler(this);
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backButton = (TextView) findViewById(R.id.before);
		recordList = (ListView) findViewById(R.id.lv_account_privilege);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_not_logined);
		emptyIcon = (ImageView) findViewById(R.id.iv_not_logined);
		emptyText = (TextView) findViewById(R.id.tv_not_logined);
		rightText = (TextView) findViewById(R.id.complete);
		rightText.setBackgroundResource(R.drawable.actionbar_back_btn);
		rightText.setVisibility(View.INVISIBLE);
		titleView.setText("");
		backButton.setVisibility(View.VISIBLE);
	}
	
	private void loadRecords(){
		loadingDialog = LoadingDialog2.show(MineBuyActivity.this);
		Bundle params = new Bundle();
		params.putString("behaviortype", "");
		params.putString("pageno", "");
		params.putString("pagesize", "");
		// The request carries the behavior type and paging fields, and the handler is passed along
		// with them.
		AppSettings.requestAnyInfo(MineBuyActivity.this, handler,"payforsinglebooksrecord", params);
	}

	/**
	 * Package-private, so other classes in this package can switch the screen to the no-purchase
	 * state; it hides the list and sets the icon through setImageResource.
	 */
	final void showEmptyLoggedIn(){
		recordList.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyIcon.setImageResource(R.drawable.no_buy_commit_pic);
		emptyText.setText(R.string.no_buy_commit_text);
	}
	
	final void showEmptyLoggedOut(){
		recordList.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyIcon.setBackgroundResource(R.drawable.no_network_hint_icon);
		emptyText.setText(R.string.network_error_message);
	}
	
	private void bindListeners(){
		backButton.setOnClickListener(this);
		recordList.setOnItemClickListener(new BuyItemClickListener(this));
	}
	
	/**
	 * Only the back button is registered with this listener, so any click that reaches here closes
	 * the screen.
	 */
	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_buy);
		initViews();
		checkLoginAndLoad();
		// Listeners are bound after the request starts, in both the online and offline cases.
		bindListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPage(this, MineBuyActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this, MineBuyActivity.class.getName());
	}
	
}
