/*
 * Renders the personal center screen and routes its entries to other activities. onCreate finds
 * the views and registers this activity for clicks. onStart asks for the task hint each time the
 * screen becomes visible, and onResume rebuilds the login-dependent views, counters and balance so
 * that changes made on other screens appear on return. Most entries require a login and otherwise
 * open MineLoginActivity, but the recommend and offer wall entries open without one. The avatar
 * comes from a cached file keyed by the hash of the stored image URL.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.util.WelmezaDataConst;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;

import java.io.File;

public class MineActivity extends Activity implements OnClickListener {

	private ImageView avatarImage;
	private ImageView vipBadge;
	private TextView logoutText;
	private LinearLayout loggedInLayout;
	private TextView coinText;
	private TextView giftText;
	private TextView nicknameText;
	private TextView accountText;
	private TextView infoText;
	private TextView statusText;

	private Context context;

	private final String TAG = "MineActivity";

	private void initViews() {
		avatarImage = (ImageView) findViewById(R.id.avatar_img);
		avatarImage.setOnClickListener(this);
		logoutText = (TextView) findViewById(R.id.quit_text);
		logoutText.setOnClickListener(this);
		loggedInLayout = (LinearLayout) findViewById(R.id.right_layout);
		vipBadge = (ImageView) findViewById(R.id.VIP_icon_img);
		coinText = (TextView) findViewById(R.id.coin_text);
		giftText = (TextView) findViewById(R.id.gift_text);
		nicknameText = (TextView) findViewById(R.id.name_text);
		accountText = (TextView) findViewById(R.id.phone_text);
		infoText = (TextView) findViewById(R.id.my_message);
		infoText.setOnClickListener(this);
		statusText = (TextView) findViewById(R.id.order_text);
		statusText.setOnClickListener(this);
		findViewById(R.id.sign_text).setOnClickListener(this);
		findViewById(R.id.task_text).setOnClickListener(this);
		findViewById(R.id.act_text).setOnClickListener(this);
		findViewById(R.id.recommend_text).setOnClickListener(this);
		findViewById(R.id.offerwall_text).setOnClickListener(this);
	}
	
	/**
	 * Builds the cache path from the key's hashCode; for example, key "abc" has hashCode 96354,
	 * giving PICTURE_PATH + "/96354". A null or empty key, a missing file or a null bitmap all
	 * fall back to the default head image, but a null drawable returns early and leaves the
	 * current image in place.
	 */
	private void loadAvatar(String imageKey) {
		if (null == imageKey || imageKey.equals("")) {
			avatarImage.setImageResource(R.drawable.default_head);
			return;
		}
		String imgPath = WelmezaDataConst.PICTURE_PATH + "/"
				+ imageKey.hashCode();
		File imgFile = new File(imgPath);
		if (imgFile.exists()) {
			BitmapDrawable drawable = (BitmapDrawable) Utility
					.createBorderedDrawable(imgPath, 360, 3);
			if (drawable == null) {
				return;
			}
			Bitmap crtAvatar = drawable.getBitmap();
			if (null != crtAvatar) {
				avatarImage.setImageBitmap(crtAvatar);
			} else {
				avatarImage.setImageResource(R.drawable.default_head);
			}
		} else {
			avatarImage.setImageResource(R.drawable.default_head);
		}

	}

	/**
	 * The badge is hidden whenever the VIP flag is "0", whether or not the user is logged in, and
	 * shown for any other value; the first two branches do the same thing.
	 */
	private void updateVipView() {
		if (AppSettings.getVip().equals("0") && AppSettings.isLoggedIn()) {
			vipBadge.setVisibility(View.GONE);
		} else if(AppSettings.getVip().equals("0") && !AppSettings.isLoggedIn()) {
				vipBadge.setVisibility(View.GONE);
		} else {
			vipBadge.setVisibility(View.VISIBLE);
		}
		Log.e(TAG, "changeVip-->" + AppSettings.getVip());
	}

	/**
	 * coinText shows the count of downloading books and giftText the count of finished chapters,
	 * both from the database. The account line is the virtual money, followed by four spaces and
	 * the coin points only when they are positive: money 120 with 5 points gives "120    5", and
	 * with 0 points just "120".
	 */
	private void updateAccountInfo() {
		int pushRecord = DbFacade.countDownloadingBooks(this);
		int readRecord = DbFacade.countFinishedChapters(this);
		coinText.setText(pushRecord + "");
		giftText.setText(readRecord + "");
		nicknameText.setText(AppSettings.getNickname());
		StringBuffer sb = new StringBuffer();
		sb.append("" + AppSettings.getVirtualMoney() + "");
		int copoint = AppSettings.getCoinPoint();
		if (copoint > 0) {
			sb.append("    ");
			sb.append(copoint + "");
		}
		accountText.setText(sb.toString());
	}

	private void loadTaskHint() {
		// context is assigned at the start of onCreate, so it is set before onStart can reach this
		// check.
		if (NetworkChecker.getInstance().isNetworkAvailable(context)) {
			WelmezaProvider.getInstance().getAnyInfo_async("taskhint", null,
					new TaskHintCallback(this));
		} else {
			// 无网络时直接交给处理器
			handler.sendEmptyMessage(45314);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new TaskHintHandler(this);

	private void refreshLoginState() {
		if (AppSettings.isLoggedIn()) {
			showLoggedIn();
		} else {
			showLoggedOut();
		}
	}

	private void showLoggedIn() {
		// A missing URL yields "", which loadAvatar turns into the default head image.
		String imgUrl = AppSettings.prefs.getString(AppConstants.userImageUrlKey, "");
		this.loggedInLayout.setVisibility(LinearLayout.VISIBLE);
		onLoginChanged();
		logoutText.setText("");
		loadAvatar(imgUrl);
		updateVipView();
	}

	private void showLoggedOut() {
		this.loggedInLayout.setVisibility(LinearLayout.GONE);
		logoutText.setText("");
		avatarImage.setImageResource(R.drawable.default_head);
		updateVipView();
		Log.d(TAG, "");
	}

	private void onLoginChanged() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:

			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.avatar_img:
			// A tap on the avatar only acts when logged out; when logged in it does nothing.
			if (!AppSettings.isLoggedIn() ) {
				startActivity(new Intent(MineActivity.this,
						MineLoginActivity.class));
				return;
			}
			break;
		case R.id.quit_text:
			// The same entry logs out when the user is logged in and opens the login screen
			// otherwise.
			if (AppSettings.isLoggedIn()) {
				StatsAgent.getInstance().recordEvent(this, "my_logout");
				// 清空用户帐户信息
				AppSettings.clearUserSession();
				// 更新视图
				refreshLoginState();
			} else {
				startActivity(new Intent(MineActivity.this,
						MineLoginActivity.class));
			}
			break;
		case R.id.my_message:
			StatsAgent.getInstance().recordEvent(this, "my_myaccount");
			if (!AppSettings.isLoggedIn()) {
				startActivity(new Intent(MineActivity.this,
						MineLoginActivity.class));
				return;
			}
			Intent intent = new Intent(this, MineAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.order_text:
			StatsAgent.getInstance().recordEvent(this, "my_mypurchases");
			if (AppSettings.isLoggedIn()) {
				// Purchases need both a login and a network connection; without a network a short
				// toast is shown and nothing opens.
				if(!NetworkChecker.getInstance().isNetworkAvailable(this)){
					Toast.makeText(this, "",Toast.LENGTH_SHORT).show();
					return;
				}else{
					Intent i = new Intent(this, MineBuyActivity.class);
					startActivity(i);
					return;
				}
			} else {
				startActivity(new Intent(MineActivity.this,
						MineLoginActivity.class));
			}
			break;
		case R.id.sign_text:
		case R.id.task_text:
		case R.id.act_text:
			if (!AppSettings.isLoggedIn()) {
				startActivity(new Intent(MineActivity.this,
						MineLoginActivity.class));
				return;
			}
			// The three entries share one login check, then the nested conditional picks
			// MineSignInActivity, MineTaskActivity or, for act_text, MineActActivity.
			startActivity(new Intent(this, view.getId() == R.id.sign_text ? MineSignInActivity.class
					: view.getId() == R.id.task_text ? MineTaskActivity.class : MineActActivity.class));
			break;
		case R.id.recommend_text:
			startActivity(new Intent(this, RecommendAppActivity.class));
			break;
		case R.id.offerwall_text:
			startActivity(new Intent(this, OfferWallActivity.class));
			break;
		default:
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine);
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass, so Activity's own onKeyDown
		// handling never runs for this screen.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPage(this, MineActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshLoginState();
		updateAccountInfo();
		StatsAgent.getInstance().startPageAndResume(this, MineActivity.class.getName());
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadTaskHint();
	}

}
