/*
 * Shows the VIP membership price options and opens a purchase view for the chosen one. When the
 * network is up, onCreate shows a loading dialog and starts the "vipprice" request with a
 * VipListCallback bound to this activity; offline, it hides the list and shows the no-network hint
 * instead. The prices list holds the options and selectedPrice holds the current choice.
 * selectDefaultPrice and the buy click both fall back to prices.get(0), so both need at least one
 * entry. The purchase view reports back to this activity as its ChapterListener, and
 * onRefreshRequested may post REQUEST_VIP_LOGIN to the handler before closing.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.adapter.VipAdapter2;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.model.VIPJsonData;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.view.PurchaseBookView;

import java.util.ArrayList;
import java.util.List;

public class MineAccountOpenVIP extends Activity implements OnClickListener,ChapterListener{
	static String TAG = "AppDemo";

	private TextView titleView;
	private TextView backButton;
	private TextView balanceText;
	ListView priceList;
	LinearLayout buyLayout;
	private TextView virtualNumText;
	private TextView monthMoneyText;
	private View priceDivider;
	LoadingDialog2 priceDialog;
	
	VipAdapter2 userManager;
	
	LinearLayout emptyLayout;
	ImageView emptyIcon;
	TextView emptyText;
	
	VIPJsonData selectedPrice;
	
	List<VIPJsonData> prices = new ArrayList<VIPJsonData>();
	
	private final int REQUEST_VIP_LOGIN = 534;
	
	/**
	 * Keeps the dialog in priceDialog and passes no extra parameters with the request.
	 */
	private void loadVipPrices(){
		priceDialog = LoadingDialog2.show(this);
		AppSettings.startRequestWithBundle(new VipListCallback(this),"vipprice",null);
	}
	
	/**
	 * The monthly amount and the divider appear beside the virtual amount only when the virtual
	 * amount is larger. For example, 30 and 20 give a difference of 10, so both numbers show with
	 * the divider; 20 and 20 give 0, so the monthly text becomes ")" and the divider is hidden.
	 * The monthly text stays visible in both branches.
	 */
	final void showPrice(VIPJsonData vip){
		if ((vip.getVirtualNum()-vip.getMonthGoodVirtualMoney())>0) {
			virtualNumText.setText(vip.getVirtualNum()+"");
			monthMoneyText.setText(vip.getMonthGoodVirtualMoney()+"");
			monthMoneyText.setVisibility(View.VISIBLE);
			priceDivider.setVisibility(View.VISIBLE);
		}else {
			virtualNumText.setText(vip.getVirtualNum()+"");
			monthMoneyText.setText(")");
			monthMoneyText.setVisibility(View.VISIBLE);
			priceDivider.setVisibility(View.GONE);
		}
	}
	
	private void initViews(){
		titleView = (TextView)findViewById(R.id.title);
		backButton = (TextView)findViewById(R.id.before);
		buyLayout = (LinearLayout)findViewById(R.id.ll_buy_vip);
		virtualNumText = (TextView)findViewById(R.id.tv_virtual_num);
		monthMoneyText =  (TextView)findViewById(R.id.tv_month_virtual_num);
		balanceText = (TextView)findViewById(R.id.tv_VIP_balance);
		priceDivider = findViewById(R.id.v_divider_mine_privilege);
		priceList = (ListView)findViewById(R.id.lv_account_privilege);
		emptyLayout = (LinearLayout)findViewById(R.id.ll_empty);
		emptyIcon = (ImageView)findViewById(R.id.iv_empty);
		emptyText = (TextView)findViewById(R.id.tv_empty);
		titleView.setText("开通声悦VIP会员");
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.actionbar_back_btn);
	}
	
	private void bindListeners(){
		backButton.setOnClickListener(this);
		buyLayout.setOnClickListener(this);
		priceList.setOnItemClickListener(new VipItemClickListener(this));
	}
	
	/**
	 * Highlights the first row and makes the first option current; with an empty prices list,
	 * get(0) throws IndexOutOfBoundsException.
	 */
	final void selectDefaultPrice(){
		priceList.setSelection(0);
		selectedPrice = prices.get(0);
		showPrice(selectedPrice);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new AccountVipHandler(this);
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.before:
			finish();
			break;
		case R.id.ll_buy_vip:
			// If no row has been chosen yet, the first option is used, which again needs prices to
			// be non-empty.
			if (selectedPrice==null) {
				selectedPrice = prices.get(0);
			}
			StatsAgent.getInstance().recordEvent(this, "vipopening_buybutton");
			// The month count goes in as a string together with the monthly virtual price, and
			// this activity is registered as the pay callback before the view is shown.
			PurchaseBookView payView = new PurchaseBookView(MineAccountOpenVIP.this,null);
			payView.showVip(selectedPrice.getMonth()+"", selectedPrice.getMonthGoodVirtualMoney());
			payView.setPayCallback(this);
			payView.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefreshRequested() {
		// REQUEST_VIP_LOGIN is sent only when isRepeat is false and the VIP flag equals "1"; the
		// activity finishes in every case.
		if (!AppSettings.isRepeat()) {
			if (AppSettings.getVip().equals("1")) {
				handler.sendEmptyMessage(REQUEST_VIP_LOGIN);
			}			
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_account_open_vip);
		initViews();
		// Listeners are bound after this branch either way, so the back button also works on the
		// offline screen.
		if (NetworkChecker.getInstance().isNetworkAvailable(this)) {
			loadVipPrices();
		} else {
			priceList.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyIcon.setBackgroundResource(R.drawable.no_network_hint_icon);
			emptyText.setText(R.string.network_error_message);
		}
		bindListeners();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG,"onDestroy");
		// 关闭加载窗口
		if (loadingDialog != null) {
			// Dismissal errors are caught and printed so the rest of teardown is not interrupted.
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	LoadingDialog2 loadingDialog = null;
	private int pendingIndex = -1;

	@Override
	public void onPlaybackDone() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPage(this, MineAccountOpenVIP.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume so a balance changed on another screen shows when the user
		// returns; the page timing started here is ended in onPause.
		balanceText.setText(AppSettings.getVirtualMoney()+"");
		StatsAgent.getInstance().startPageAndResume(this, MineAccountOpenVIP.class.getName());
	}

	@Override
	public void onTypeUpdate(int action) {
		
	}
}
