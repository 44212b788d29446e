/*
 * Shows the user's account: coin balance, VIP status and VIP end date, with buttons for opening
 * VIP, recharging and three payment screens. onCreate shows a cancelable loading dialog, then
 * fetchAccount passes this activity to AppSettings.fetchActivityGift as the AccountCallback. Its
 * onFinish then has fetchUserInfo report to AccountHandler. refreshView reads every displayed
 * value from AppSettings and runs on each onResume. refreshView and loadingDialog are not private,
 * so the handler holding this activity can reach them.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.callback.AccountCallback;
import com.VELDALIA.listen.pay.TencentPayActivity;
import com.VELDALIA.listen.view.LoadingDialog2;

/**
 * 
 * 个人账户界面
 * 
 */
public class MineAccountActivity extends Activity implements OnClickListener, AccountCallback {
	/**
	 * Shown at the end of initViews, before the account fetch starts.
	 */
	LoadingDialog2  loadingDialog;
	private TextView rightButton;
	private TextView titleView;
	private TextView backButton;
	private TextView rechargeButton;
	private TextView balanceText;
	private TextView vipButton;
	private TextView vipStatusText;
	private TextView infoLabel;
	private TextView accountText;
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new AccountHandler(this);
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.titleView);
		backButton = (TextView)findViewById(R.id.backButton);
		vipButton = (TextView)findViewById(R.id.vipButton);
		rechargeButton = (TextView)findViewById(R.id.rechargeButton);
		balanceText = (TextView)findViewById(R.id.balanceText);
		vipStatusText = (TextView)findViewById(R.id.vipStatusText);
		infoLabel = (TextView)findViewById(R.id.infoLabel);
		accountText = (TextView)findViewById(R.id.accountText);
		
		// The VIP date rows start hidden until refreshView finds an end date.
		hideVipRows();
		
		rightButton = (TextView)findViewById(R.id.rightButton);
		rightButton.setBackgroundResource(R.drawable.back_btn_bg);
		rightButton.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.myaccount);
		backButton.setBackgroundResource(R.drawable.back_btn_bg);
		backButton.setVisibility(View.VISIBLE);
		loadingDialog = LoadingDialog2.show(this);
		loadingDialog.setCancelable(true);
	}
	
	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		vipButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		findViewById(R.id.payChooseButton).setOnClickListener(this);
		findViewById(R.id.wechatPayButton).setOnClickListener(this);
		findViewById(R.id.qqPayButton).setOnClickListener(this);
	}

	private void hideVipRows(){
		infoLabel.setVisibility(View.GONE);
		accountText.setVisibility(View.GONE);
	}
	
	private void showVipRows(){
		infoLabel.setVisibility(View.VISIBLE);
		accountText.setVisibility(View.VISIBLE);
		// The end date is displayed exactly as AppSettings stores it.
		String dateend = AppSettings.getDateEnd();
		accountText.setText(dateend);
	}
	
	final void refreshView() {
		// With 120 virtual money and 5 coin points this reads "120 听币    5 听券"; with 0 points only
		// the first part is shown.
		StringBuffer sb = new StringBuffer("" + AppSettings.getVirtualMoney() + " 听币");
		if (AppSettings.getCoinPoint() > 0) {
			sb.append("    ")
				.append(AppSettings.getCoinPoint() + " 听券");
		}
		balanceText.setText(sb.toString());
		
		// Only a VIP value of "1" counts as active. Even then, the date rows appear only when the
		// end date is non-null and non-empty.
		if (AppSettings.getVip().equals("1")) {
			vipStatusText.setText("已开通");
			vipButton.setText("VIP续费");
			
			if (AppSettings.getDateEnd() == null || AppSettings.getDateEnd().equals("")) {
				hideVipRows();
			}else {
				showVipRows();
			}
		}else {
			hideVipRows();
			vipStatusText.setText("未开通");
			vipButton.setText("开通VIP");
		}
	}
	
	private void fetchAccount(){
		// This activity is the callback; onFinish then requests user info through the
		// handler.
		AppSettings.fetchActivityGift(this, this);
	}
	
	/**
	 * 复写接口方法，获取用户信息
	 * 
	 */
	@Override
	public void onFinish() {
        // Called once the gift fetch completes, so the user-info request always follows it; the
        // result goes to AccountHandler.
        AppSettings.fetchUserInfo(handler, null);
	}

	/**
	 * 设置点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		//返回按钮
		case R.id.backButton:
			finish();
			break;
		//购买VIP按钮
		case R.id.vipButton:
			StatsAgent.getInstance().recordEvent(this, "my_openvip");
			// The VIP and recharge buttons check the network first; the three payment buttons open
			// their screens without a check.
			if (NetworkChecker.getInstance().isNetworkAvailable(MineAccountActivity.this)) {
        		startActivity(new Intent(MineAccountActivity.this, MineAccountOpenVIP.class));
        	}else {
        		Toast.makeText(MineAccountActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        	}
			break;
		//充值按钮
		case R.id.rechargeButton:
			StatsAgent.getInstance().recordEvent(this, "myaccount_recharge");
			if (NetworkChecker.getInstance().isNetworkAvailable(MineAccountActivity.this)) {
        		startActivity(new Intent(this, RechargeActivity.class));
        	}else {
        		Toast.makeText(MineAccountActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        	}
			break;
		case R.id.payChooseButton:
			startActivity(new Intent(this, PayChooseActivity.class));
			break;
		case R.id.wechatPayButton:
			startActivity(new Intent(this, WechatPayActivity.class));
			break;
		case R.id.qqPayButton:
			startActivity(new Intent(this, TencentPayActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_account);
		initViews();
		bindListeners();
		fetchAccount();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPage(this,
				MineAccountActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this,
				MineAccountActivity.class.getName());
		// Runs on every resume, so values changed on the recharge or VIP screens show on return.
		// On first launch it shows the values already stored in AppSettings before the fetch
		// completes.
		refreshView();
	}
}
