/*
 * Lets the user choose how many chapters to buy starting from a chapter. Type 2 fills the grid at
 * once from the models given to the constructor. Type 1 shows the single chapter's title, length,
 * price and a direct confirm button, and also requests batch options over the network. Those
 * results come back through ChapterListHandler, which fills the same grid. Grid taps go through
 * ChapterItemClickListener, which sets selectedChapterCount and then calls proceedPurchase, or
 * loadChapterPacket first when the end chapter is not stored locally. Package-visible fields are
 * shared with these helper classes.
 */
package com.VELDALIA.listen.web.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.RechargeActivity;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.ChapterBuyOrder;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.adapter.ChapterCountAdapter;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.callback.BuyCallback;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.util.ImageUtil;
import com.VELDALIA.listen.model.ChapterCountModel;
import com.VELDALIA.listen.payment.PaymentOrder;
import com.VELDALIA.listen.view.LoadingDialog2;

import java.util.ArrayList;

/**
 * 按章节购买 fragment
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class ChapterPurchaseFragment extends Fragment implements View.OnClickListener {

	/*********** constants start **********/

	private final int rechargeRequestCode = 2304;
	private final int chapterRequestCode = 2305;
	/*********** constants ends **********/

	/*********** UI controls start **********/

	private LinearLayout contentLayout; // main layout
	/**
	 * Hidden by default in initViews. It is shown right away for type 2 and by the list handler
	 * for type 1.
	 */
	LinearLayout chapterLayout; // chapters layout

	private RelativeLayout titleBar;

	private TextView titleView;
	private TextView hintText;

	private TextView chapterTitleText;
	private TextView audioLengthText;
	private TextView priceText;
	private TextView balanceText;
	private ImageView closeImage;
	private ImageView backImage;
	private Button confirmButton;
	private CheckBox autoUseCheckBox;

	GridView chapterGrid;

	// empty views
	LinearLayout emptyLayout;
	ImageView emptyImage;
	TextView emptyText;

	/*********** UI controls  ends **********/

	Activity activity;

	ChapterCountAdapter chapterAdapter;

	/**
	 * Written by ChapterItemClickListener and read by proceedPurchase and the list handler after a
	 * chapter load.
	 */
	ChapterCountModel selectedChapterCount;

	/**
	 * Created by requestChapterList and dismissed by ChapterListHandler on any message.
	 */
	LoadingDialog2 progressDialog;
	ArrayList<ChapterCountModel> chapterCounts = new ArrayList<ChapterCountModel>();

	private LoadingDialog2 purchaseDialog = null;

	private TextView couponHintText;

	/**
	 * Mirrors the coupon checkbox through CheckChangeListener and is saved by the single-chapter
	 * confirm click.
	 */
	boolean autoUse = false;

	/**
	 * 处理加载章节结果
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ChapterListHandler(this);

	// where this page is invoked.
	int purchaseType;
	AudioBook audioBook;
	AudioChapter startChapter;
	private ChapterListener purchaseListener;

	/*********** constructor start **********/

	public ChapterPurchaseFragment(int purchaseType, AudioBook audioBook,
			AudioChapter startChapter, ChapterListener listener,
			ArrayList<ChapterCountModel> models) {
		// The models are copied into this fragment's own list. A null models argument leaves the
		// list empty.
		this.purchaseType = purchaseType;
		this.audioBook = audioBook;
		this.chapterCounts.clear();
		if (models != null) {
			this.chapterCounts.addAll(models);
		}
		this.startChapter = startChapter;

		this.purchaseListener = listener;
	}

	/*********** initial data(listeners,adapters) start **********/

	/**
	 * binding data to views and model to UI controls
	 */
	private void bindData() {
		activity = getActivity();
		// Type 2 needs at least one model, because the hint reads the start index of the first
		// entry.
		if (purchaseType == 2) { // 批量购章节
			chapterAdapter = new ChapterCountAdapter(activity,
					audioBook, chapterCounts);
			chapterGrid.setAdapter(chapterAdapter);
			hintText.setText("您将从第"
							+ chapterCounts.get(0).getStartindex()
							+ "章开始购买，请选择批量购买的章节数");
		} else if (purchaseType == 1) { // single
			if (startChapter != null) {
				hintText.setText(
						"您将从第" + startChapter.getChapterindex() + "章开始购买，请选择批量购买的章节数");
				chapterTitleText.setText(startChapter.getChaptername());
				audioLengthText.setText(
						AppSettings.formatDuration(startChapter.getAudiolength()));
				
				// initial with giftpoint
				int price = 0;
				// A VIP status of 0 selects the regular price, and any other value selects the VIP
				// price. onClick uses the same rule when paying.
				if(AppSettings.getVipStatus() == 0)
				{
					price = startChapter.getVirtualchapPriceInt();
				}
				else
				{
					price = startChapter.getVipvirtualchapPriceInt();
				}
			
				// Splits the price into coupons plus coins the same way the batch confirmation
				// screen does. For example, 30 coupons against a price of 80 shows 30 coupons plus
				// 50 coins.
				int copoint = AppSettings.getCoinPoint();
				if (copoint > 0) { // 如果用户拥有听券

					//听券不足以支付时, 差额用听币支付
					int diff = copoint - price;
					
					couponHintText.setVisibility(View.VISIBLE);
					//拥有听券数额
					couponHintText.setText("(拥有"+copoint+"听券，可抵挡"+copoint+"听币)");
					
					//实际付款
					if (diff < 0) {
						confirmButton.setText("确认购买（"+copoint+"听券 + "+Math.abs(diff)+"听币）");					
					} else {
						confirmButton.setText("确认购买（"+price+"听券)");	
					}
					
					
				} else {
					couponHintText.setVisibility(View.GONE);
					confirmButton.setText("确认购买（"+price+"听币)");
				}
				
				priceText.setText(new StringBuilder(String.valueOf(price))
						.append("听币").toString());
				// user balance
				int virtualMoney = AppSettings.getVirtualMoney();
				// Shows the balance without a unit, clamped at 0. onResume and onHiddenChanged
				// write the same text.
				balanceText.setText(""
						+ (virtualMoney < 0 ? 0 : virtualMoney));
			}
		}

		// Runs after the views are filled, so the network request starts only once the
		// single-chapter details are on screen.
		loadChaptersIfSingle();
	}

	/**
	 * attempts to load chapters if the data is presented in list.
	 */
	private void loadChaptersIfSingle() {
		// if it is single chapter, need to check network connection and load
		// chap list;

		if (purchaseType == 1) {
			checkNetworkAndLoad();
		}
	}

	/**
	 * check network connections before loading data.
	 */
	private void checkNetworkAndLoad() {
		// Without a network, the whole activity is finished after a toast rather than showing an
		// empty list.
		if (NetworkChecker.getInstance().isNetworkAvailable(activity)) {
			requestChapterList();
		} else {
			Toast.makeText(
					activity,
					"没有检测到网络",
					Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	/**
	 * 请求章节
	 */
	private void requestChapterList() {
		progressDialog = LoadingDialog2
				.show(activity);
		// The dialog can be cancelled by the user, but the request is not, so its result still
		// reaches the handler later.
		progressDialog.setCancelable(true);

		// Passes the handler and the shared chapterCounts list along with the book id and the
		// start index as text.
		ChapterBuyOrder.requestChapterBuyOrder(activity,handler, chapterCounts,
				audioBook.getBookid(),
				new StringBuilder(String.valueOf(startChapter.getChapterindex()))
						.toString());
	}

	/*********** event listener bindings start **********/

	private void bindListeners() {
		// The grid listener is attached for both types. For type 1 the grid stays empty until the
		// handler fills it.
		chapterGrid.setOnItemClickListener(new ChapterItemClickListener(this));

		// The checkbox is looked up only for type 1, so for type 2 it is null and the check-change
		// listener is skipped.
		if (autoUseCheckBox != null) {
			autoUseCheckBox.setOnCheckedChangeListener(new CheckChangeListener(
					this));
		}
	}

	/**
	 * <ul>
	 * <li>if user's balance or coupons are enough, then opens the batch
	 * confirm page.</li>
	 * <li>else requires to recharge.</li>
	 * </ul>
	 */
	final void proceedPurchase() {
		// 判断是否需要充值
		boolean needVC = !(AppSettings.getVirtualMoney() >= selectedChapterCount
					.getPricesection() * selectedChapterCount.getBatchDiscountDouble())
					&& !(AppSettings.getCoinPoint() >= selectedChapterCount
							.getPricesection() * selectedChapterCount.getBatchDiscountDouble());

		// Recharge is required only when both the coin balance and the coupon count are below
		// pricesection times the discount. For example, a price of 100 at discount 0.9 needs 90,
		// so 50 coins with 95 coupons still proceeds. A discount of 0 makes the threshold 0.
		if (needVC) {
			Intent intent = new Intent(activity, RechargeActivity.class);
			startActivity(intent);
		} else {
			// Moving on to confirmation is left to the host activity through page code 67. Nothing
			// happens if the host is not a BuyCallback.
			if (getActivity() instanceof BuyCallback)
				((BuyCallback) getActivity())
						.showPage(67);
		}
	}

	/**
	 * @return the selectedChapterCount
	 */
	public ChapterCountModel getSelectedChapterCount() {
		return selectedChapterCount;
	}

	void loadChapterPacket(int chapterIndex) {
		// Shows a global progress indicator that the list handler closes on success or failure.
		ImageUtil.showProgress(activity, "加载章节列表，请稍候...", "");
		// 章节起始号,从当前章节所在包的下一个包开始加载
		int chapterStart = (int) ((startChapter.getChapterindex() / 20L + 1L) * 20L);

		// Loading starts at the next multiple of 20 above the start chapter's index and covers
		// chapters up to the target. For example, a start index of 37 gives 40, and a target of 53
		// requests 13 chapters. An index of exactly 40 starts at 60.
		WelmezaProvider.getInstance().getIncrementChaptersPacket_async(audioBook.getBookid(),
				chapterStart,
				chapterIndex - chapterStart,new ChapterPacketCallback(this));
				
	}

	/**
	 * @param selectedChapterCount
	 *            the selectedChapterCount to set
	 */
	public void setSelectedChapterCount(ChapterCountModel selectedChapterCount) {
		this.selectedChapterCount = selectedChapterCount;
	}

	/*********** initial data(listeners,adapters) end **********/

	/**
	 * initial and binding views
	 * 
	 * @param rootView
	 */
	private void initViews(View rootView) {

		contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
		chapterLayout = (LinearLayout) rootView.findViewById(R.id.chapter_layout);
		titleBar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
		chapterGrid = (GridView) rootView.findViewById(R.id.chapter_grid);

		// initializing top bar
		titleView = (TextView) rootView.findViewById(R.id.title_text);
		// closeImage is bound to back_view and backImage to close_view. onClick gives both ids the
		// same behaviour, so the swap has no visible effect.
		closeImage = (ImageView) rootView.findViewById(R.id.back_view);
		backImage = (ImageView) rootView.findViewById(R.id.close_view);
		couponHintText = (TextView) rootView.findViewById(R.id.discount);

		// hint text
		hintText = (TextView) rootView.findViewById(R.id.hint_text);
		
		// empty views
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_view);
		emptyImage = (ImageView) rootView.findViewById(R.id.loading_failed_image);
		emptyText = (TextView) rootView.findViewById(R.id.loading_failed_title);

		// titlebar
		titleBar.setBackgroundResource(0);
		titleView.setText("购买订单");
		titleView.setTextColor(-299437);

		backImage.setVisibility(View.VISIBLE);
		backImage.setImageResource(R.drawable.back_imageview2);
		closeImage.setVisibility(View.VISIBLE);
		closeImage.setImageResource(R.drawable.back_imageview);

		// by default
		chapterLayout.setVisibility(View.GONE);
		// init views
		if (purchaseType == 2) { // BUY_BOOK, multiple
			// Type 2 hides the single-chapter panel and shows only the grid.
			contentLayout.setVisibility(View.GONE);
			chapterLayout.setVisibility(View.VISIBLE);
		} else if (purchaseType == 1) { // BUY_CHAPTER , single
			contentLayout.setVisibility(View.VISIBLE);

			// These controls exist only for type 1. For other types they stay null, which is why
			// later code checks balanceText and autoUseCheckBox for null.
			confirmButton = (Button) rootView.findViewById(R.id.buychapter_btn_id);
			chapterTitleText = (TextView) rootView.findViewById(R.id.buychapter_section_id);
			audioLengthText = (TextView) rootView.findViewById(R.id.buychapter_section_time);
			priceText = (TextView) rootView.findViewById(R.id.buychapter_price_id);
			balanceText = (TextView) rootView.findViewById(R.id.purchase_single_yue_text);
			autoUseCheckBox = (CheckBox) rootView
					.findViewById(R.id.purchase_single_auto_use_coupon_checkbox);
			// add listeners
			confirmButton.setOnClickListener(this);

			autoUseCheckBox.setVisibility(View.VISIBLE);
		}

		// adding listeners
		closeImage.setOnClickListener(this);
		backImage.setOnClickListener(this);

	}

	/*********** init views and binding of event listeners end **********/

	/*********** implementations of Fragment life cycle methods start **********/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, the same way as the batch confirmation fragment.
		View rootView = inflater.inflate(R.layout.activity_menu, null);

		// initialize controls
		initViews(rootView);

		// binding data
		bindData();

		// Listeners are attached last, after bindData has set the activity and adapter they rely
		// on.
		bindListeners();

		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean value) {
		// Refreshes the balance when the fragment becomes visible again, for example after
		// returning from recharge.
		if (!value) { // 重新更新听币
			if (balanceText != null) {
				// user balance
				int virtualMoney = AppSettings.getVirtualMoney();
				balanceText.setText(""
						+ (virtualMoney < 0 ? 0 : virtualMoney));
			}
		}
		super.onHiddenChanged(value);
	}

	@Override
	public void onResume() {
		// onResume repeats the balance refresh, because a finished recharge activity resumes this
		// fragment rather than changing its hidden state.
		if (balanceText != null) {
			// user balance
			int virtualMoney = AppSettings.getVirtualMoney();
			balanceText.setText(""
					+ (virtualMoney < 0 ? 0 : virtualMoney));
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*********** implementations of Fragment life cycle methods end **********/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// single chapter
		case R.id.buychapter_btn_id: {
			// user confirmed purchasing.
			
			//记录用户的选择
			AppSettings.setNextFlag(autoUse);
			//符合支付条件的价格，如判断用户是否开通VIP等
			int price = 0;
			// Stores the checkbox choice first, so it is saved even when the click ends in
			// recharge.
			if(AppSettings.getVipStatus() == 0)
			{
				price = startChapter.getVirtualchapPriceInt();
			}
			else
			{
				price = startChapter.getVipvirtualchapPriceInt();
			}

			// 判断是否需要充值
			boolean needVC = (AppSettings.getVirtualMoney() < price)
					&& (AppSettings.getCoinPoint() < price);

			// Recharge is opened only when both coins and coupons are below the chapter price.
			// Covering it with either one proceeds to payment.
			if (needVC) {
				//跳转到充值界面
				Intent intent = new Intent(activity, RechargeActivity.class);
				startActivity(intent);
			} else {
				
				int currentPrice = 0;
				if(AppSettings.getVipStatus() == 0)
				{
					currentPrice = startChapter.getVirtualchapPriceInt();
				}
				else
				{
					currentPrice = startChapter.getVipvirtualchapPriceInt();
				}
				// Integer division by 100 gives the string argument, for example 250 becomes "2",
				// and the raw price is passed alongside it.
				PaymentOrder order = new PaymentOrder(activity,
						new StringBuilder(String.valueOf(currentPrice/100)).toString(),
						currentPrice, audioBook, startChapter,
						purchaseDialog);
				order.setListener(purchaseListener);

			}
			break;
		}
		// Close and back both record the same analytics event and finish the activity.
		case R.id.close_view:
			StatsAgent.getInstance().recordEvent(
					activity, "play_purchaseorder_close");
			activity.finish();
			break;
		case R.id.back_view:
			StatsAgent.getInstance().recordEvent(
					activity, "play_purchaseorder_close");
			activity.finish();
			break;
		}
	}

}
