/*
 * Shows a price list loaded with getvirtualprice and lets the user pay for a chosen entry. A tap
 * records the entry's id, amount and price and starts a Tencent login. LoginListener then stores
 * the credentials and places the order, OrderCallback starts payment once the order id arrives,
 * and PayCallback reports the result and triggers reportRetroactive. These callback classes share
 * this activity's package-private fields and post message codes to handler, so the UI changes
 * happen in PayHandler. payApi is rebuilt in every onStart, and startPay uses it.
 */
package com.VELDALIA.listen.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.adapter.VipAdapter;
import com.VELDALIA.listen.model.VIPJsonData;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.unipay.plugsdk.h;
import com.tencent.unipay.plugsdk.m_2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TencentPayActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	ListView listView;
	private TextView closeButton;
	private TextView hintView;
	private TextView titleView;
	Context context;
	/**
	 * Created together with the activity on the main thread, so the messages the callbacks post
	 * here run where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new PayHandler(this);

	ImageView errorIcon;
	private ImageView refreshIcon;
	LinearLayout emptyLayout;
	TextView errorText;
	private LinearLayout contentLayout;
	LoadingDialog2 loadingDialog;

	VipAdapter vipAdapter;
	private String signedDay;
	Tencent tencentApi;

	/**
	 * The callback classes and PayHandler repeat these values as literals, so changing one here
	 * changes nothing there.
	 */
	public final int msgListLoaded = 2593;
	public final int msgLoadFailed = 2596;
	private final int msgShowLoading = 2597;
	private final int msgHideLoading = 2598;
	private final int msgStartPay = 2599;
	List<VIPJsonData> vipList = new ArrayList<VIPJsonData>();
	private final String logTag = "TencentPayActivity";
	private final String appId = "YOUR_QQ_APP_ID";
	private m_2 payApi = null;
	h payCallback = new PayCallback(this);
	IUiListener loginListener = new LoginListener(this);
	private String userId = "";
	private String userKey = "";
	private String sessionId = "";
	private String sessionType = "";
	private String zoneId = "";
	/**
	 * Defaults for the chosen entry. onItemClick overwrites all three before login; they go into
	 * the order request, and saveValue also goes into startPay.
	 */
	String saveValue = "30";
	int payMoney = 0;
	int virtualId = 0;
	private String pf = "";
	private String pfKey = "";
	private String acctType = "";
	private int iconRes = 0;
	private byte[] iconBytes = null;
	/**
	 * Counts consecutive failed order requests. OrderCallback resets it on success and after the
	 * fourth failure.
	 */
	int retryCount = 0;
	/**
	 * orderId and timeStampId come from the order reply, and orderStatus comes from the payment
	 * result. All three are read back when reporting the status.
	 */
	String orderId;
	String timeStampId;
	String orderStatus;
	private String environment = "release";

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ting_common_close_button:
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tencent_pay);
		signedDay = getIntent().getStringExtra("SignedDay");
		tencentApi = Tencent.createInstance(appId, this);
		initViews();
		checkLoginAndLoad();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.ting_tencent_pay_vip_list);
		titleView = (TextView) findViewById(R.id.my_income_title_text_view);
		closeButton = (TextView) findViewById(R.id.ting_common_close_button);
		hintView = (TextView) findViewById(R.id.ting_common_hint_button);

		titleView.setText("米大师充值");
		closeButton.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		closeButton.setBackgroundResource(R.drawable.common_back_bg);
		hintView.setBackgroundResource(R.drawable.common_back_bg);

		closeButton.setOnClickListener(this);
		emptyLayout = (LinearLayout) findViewById(R.id.ting_favorite_empty_layout);
		contentLayout = (LinearLayout) findViewById(R.id.ting_my_income_content_layout);
		contentLayout.setVisibility(View.GONE);
		errorIcon = (ImageView) findViewById(R.id.ting_common_error_image);
		errorText = (TextView) findViewById(R.id.ting_common_hint_textview);
		refreshIcon = (ImageView) findViewById(R.id.ting_common_refresh_image);
		refreshIcon.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		vipAdapter = new VipAdapter(this, vipList);
		listView.setAdapter(vipAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// payMoney is the entry's price divided by 100 with integer division, so 3050 gives 30 and
		// 99 gives 0.
		VIPJsonData vipJsonData = vipList.get(position);
		virtualId = vipJsonData.getVirtualId();
		saveValue = (vipJsonData.getVirtualNum()) + "";
		payMoney = (vipJsonData.getVirtualForMoney()) / 100;
		login();
	}

	/**
	 * Every call made through here is answered by an OrderCallback, whose flag selects how the
	 * reply is handled.
	 */
	final void requestServer(Bundle params, String path, final int flag) {
		WelmezaProvider.getInstance().getAnyInfo_async(path, params, new OrderCallback(this, flag));
	}

	final void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores the values startPay passes on. sessionId, sessionType, zoneId and acctType are fixed
	 * strings; only the openid, pay token, pf and pfkey come from the login. The log masks the
	 * token and the key.
	 */
	final void saveLoginInfo(String openId, String payToken, String pf,
			String pfkey) {
		StringBuffer sb = new StringBuffer();
		userId = openId;
		sb.append(" userId ").append(userId);
		userKey = payToken;
		sb.append(" userKey ").append("***");
		sessionId = "openid";
		sb.append(" sessionId ").append(sessionId);
		sessionType = "kp_actoken";
		sb.append(" sessionType ").append(sessionType);
		zoneId = "1";
		sb.append(" zoneId ").append(zoneId);
		this.pf = pf;
		sb.append(" pf ").append(this.pf);
		pfKey = pfkey;
		sb.append(" pfKey ").append("***");
		acctType = "common";
		sb.append(" acctType ").append(acctType);
		sb.append(" saveValue ").append(saveValue);

		Log.e(logTag, sb.toString());
	}

	private void login() {
		tencentApi.login(this, "all", loginListener);
	}

	/**
	 * Without a network no request is made; the same error view that message 2596 produces is
	 * shown directly.
	 */
	private void checkLoginAndLoad() {
		if (NetworkChecker.getInstance().isNetworkAvailable(this)) {
			loadVipList();
		} else {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			errorIcon.setBackgroundResource(R.drawable.no_wifi);
			errorText.setText(R.string.common_network_error);
		}
	}

	/**
	 * VipListCallback hides the loading dialog shown here on both success and failure.
	 */
	private void loadVipList() {
		handler.sendEmptyMessage(msgShowLoading);
		AppSettings.startRequestWithBundle(new VipListCallback(this), "getvirtualprice",
				null);
	}

	/**
	 * Relies on payApi built in onStart and on the credentials from saveLoginInfo, so it runs from
	 * message 2599 after the order reply. The icon resource is encoded as PNG bytes and passed
	 * along with the user data and saveValue.
	 */
	final void startPay() {
		iconRes = R.drawable.qq_pay_icon;
		payApi.b(environment);
		payApi.a(appId);
		payApi.a(true);

		Bitmap itemBmp = BitmapFactory.decodeResource(getResources(), iconRes);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		itemBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		iconBytes = baos.toByteArray();
		// 启动支付
		try {
			payApi.a(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey,
					acctType, saveValue, false, iconBytes);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	final void reportRetroactive() {
		Bundle bundle = new Bundle();
		// retday comes from the SignedDay extra, or "0" when the activity was started without it.
		// SignCallback keeps this bundle for a background retry.
		bundle.putString("retday", signedDay == null ? "0" : signedDay);
		bundle.putString("orderid", orderId + "");
		WelmezaProvider.getInstance().getAnyInfo_async("retroactive", bundle,
				new SignCallback(this, bundle));
	}

	/**
	 * Sizes the ListView to the sum of its rows so it shows every row without scrolling itself,
	 * adding one divider between each pair of rows. Example: three rows of 100 px with a 2 px
	 * divider give 300 + 2 × 2 = 304 px. PayHandler calls this only with a non-empty list, which
	 * keeps count - 1 at zero or more.
	 */
	final void adjustListHeight() {
		ListAdapter adapter = this.listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			View view = null;
			int listWidth = this.listView.getWidth();
			int widthSpec = MeasureSpec.makeMeasureSpec(listWidth,
					MeasureSpec.AT_MOST);
			for (int i = 0; i < adapter.getCount(); i++) {
				// The previous row view is passed back as the convert view, so the adapter may
				// reuse it for each measurement.
				view = adapter.getView(i, view, this.listView);
				if (0 == i) {
					view.setLayoutParams(new LayoutParams(widthSpec,
							LayoutParams.WRAP_CONTENT));
				}
				// A height spec of 0 is UNSPECIFIED mode, so each row takes its natural height
				// within the list width.
				view.measure(widthSpec, 0);
				totalHeight += view.getMeasuredHeight();
			}
			LayoutParams layoutParams = this.listView.getLayoutParams();
			int dividerHeight = this.listView.getDividerHeight()
					* (adapter.getCount() - 1);
			layoutParams.height = totalHeight + dividerHeight;
			this.listView.setLayoutParams(layoutParams);
			this.listView.requestLayout();
		}
	}

	@Override
	protected void onStart() {
		// payApi is rebuilt on every start and given payCallback, so payment results reach
		// PayCallback. onStop calls its b method.
		payApi = new m_2(TencentPayActivity.this);
		payApi.a(payCallback);
		payApi.a();
		super.onStart();
	}

	@Override
	protected void onStop() {
		payApi.b();
		super.onStop();
	}
}
