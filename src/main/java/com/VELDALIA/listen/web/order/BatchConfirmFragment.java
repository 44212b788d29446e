/*
 * Shows the confirmation screen for buying a batch of chapters described by one ChapterCountModel.
 * onCreateView calls initViews, which finds the controls and wires clicks, and then bindData,
 * which fills in the count, original and discounted price, coupon hint, balance, range and
 * filtered-chapter note. The confirm button builds a PaymentOrder that reports to the
 * ChapterListener given in the constructor. The back button asks the hosting BuyCallback activity
 * to remove this fragment, and the close button finishes the activity. Clicks rely on bindData
 * having run first, because that is where the activity field is set.
 */
package com.VELDALIA.listen.web.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.callback.BuyCallback;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.model.ChapterCountModel;
import com.VELDALIA.listen.payment.PaymentOrder;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.view.TextViewDivider;

import java.util.ArrayList;

/**
 * 批量购买确认订单 fragment
 * 
 */
@SuppressLint("ValidFragment")
public class BatchConfirmFragment extends Fragment implements View.OnClickListener {

	/*********** UI controls start **********/

	private LinearLayout contentLayout; // main layout

	private RelativeLayout titleLayout;

	private TextView titleView;
	private ImageView backImage;

	private ImageView closeImage;

	private TextView chapterCountText;
	
	private TextView rangeText;
	
	private TextViewDivider priceDivider;
	private TextView discountText;
	private TextView balanceText;
	private TextView filterText;
	private Button confirmButton;

	private TextView couponHintText;

	/*********** UI controls  ends **********/
	
	

	// where this page is invoked.
	private int purchaseType;
	private AudioBook audioBook;
	
	/**
	 * Holds the batch being confirmed. bindData leaves the screen unfilled when this is null, but
	 * submitPurchase reads it directly, so the confirm click expects it to be set.
	 */
	private ChapterCountModel chapterCount;
	private ChapterListener purchaseListener;
	

	/**
	 * Captured in bindData from getActivity(). submitPurchase and the close branch of onClick use
	 * this copy rather than calling getActivity again.
	 */
	private Activity activity;
	

	private ArrayList<ChapterCountModel> chapterCounts = new ArrayList<ChapterCountModel>();

	private LoadingDialog2 loadingDialog = null;


	/*********** constructor start **********/

	public BatchConfirmFragment(int purchaseType, AudioBook audioBook,
			ChapterCountModel chapterCount, ChapterListener listener) {
		this.purchaseType = purchaseType;
		this.audioBook = audioBook;
		this.chapterCount = chapterCount;
		this.purchaseListener = listener;
	}

	/*********** initial data(listeners,adapters) start **********/

	/**
	 * binding data to views and model to UI controls
	 */
	private void bindData() {
		activity = getActivity();
		// Every view update below depends on this model. If it is null, the layout keeps its
		// inflated defaults.
		if(chapterCount != null){
			chapterCountText.setText(
					new StringBuilder(String.valueOf(chapterCount.getBatchChapterCount())).toString());
			
			int price = 0;
			
			//需要显示原价的情况
			if (chapterCount.getBatchDiscountDouble() > 0) {
				priceDivider.setDividerVisible(true); //显示原价的时候画出删除线
				price = (int) chapterCount.getPricesection();
				priceDivider.setText(price + "听币"); //显示原价
				discountText.setVisibility(View.VISIBLE);
				
				price = (int) (chapterCount.getPricesection() * (chapterCount.getBatchDiscountDouble() == 0.0 ? 1 : chapterCount.getBatchDiscountDouble()));
				discountText.setText(price + "听币"); //显示优惠过的价格
				
			} else {
				price = (int) chapterCount.getPricesection();
				
				priceDivider.setDividerVisible(false);
				priceDivider.setText(price + "听币");
				discountText.setVisibility(View.GONE);
			}
			
			/////////////////////////// 以下代码用于处理听币和听券的显示  BEGIN //////////////////////
			int copoint = AppSettings.getCoinPoint(); //听券数量
			// The button text splits the price between coupons and coins. With 30 coupons and a
			// price of 80, diff is -50 and the button reads 30 coupons plus 50 coins. With 100
			// coupons, the whole 80 is shown as coupons.
			if (copoint > 0) { //如果用户拥有听券
				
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
			/////////////////////////// 听币和听券的显示  END //////////////////////
			
			// user balance
			int virtualMoney = AppSettings.getVirtualMoney();
			// A negative stored balance is shown as 0 so the screen never shows a minus amount.
			balanceText.setText(""
					+ (virtualMoney < 0 ? 0 : virtualMoney)+" 听币");
			
			showPurchaseRange(chapterCount.getStartChapter().getChaptername(),
					chapterCount.getEndChapter().getChaptername());
			
			int filtersection = chapterCount.getFiltersection();
			// Zero filtered chapters shows a fixed string resource, and a positive count names how
			// many already-bought chapters were skipped. A negative value leaves the text as
			// inflated.
			if (filtersection == 0) {
				filterText.setText(getResources().getString(
						R.string.nousatisfyfilterconditionchaptersection));
			}
			else if(filtersection > 0){
				filterText.setText("有" + filtersection + "章为已购章节，已经过滤，不会重复扣费 ");
			}
		}
	}
	
	/**
	 * perform order
	 */
	private void submitPurchase() {
		
		int price = 0;

		//计算价格
		price = (int) (chapterCount.getPricesection() * (chapterCount.getBatchDiscountDouble() == 0.0 ? 1 : chapterCount.getBatchDiscountDouble()));
		// The price is computed again here the same way bindData computes it, with a discount of 0
		// treated as 1. Integer division turns it into the string argument, for example 250
		// becomes "2", and the undivided value is passed as the amount.
		PaymentOrder order = new PaymentOrder(activity,
				new StringBuilder(String.valueOf(price/100)).toString(), price,
				audioBook, chapterCount, loadingDialog);
		// Purchase results go to the listener supplied by the creator of this fragment.
		order.setListener(purchaseListener);
	}

	/**
	 * 初始化视图
	 * @param view
	 */
	private void initViews(View view) {
		
		contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
		
		titleLayout = (RelativeLayout) view.findViewById(R.id.title_bar);
		titleView = (TextView) view.findViewById(R.id.title_text);
		backImage = (ImageView) view.findViewById(R.id.back_view);
		closeImage = (ImageView) view.findViewById(R.id.close_view);
		chapterCountText = (TextView) view.findViewById(R.id.batchconfirm_section_id);
		priceDivider = (TextViewDivider) view.findViewById(R.id.batchconfirm_price_id);
		rangeText = (TextView) view.findViewById(R.id.batchconfirm_range_id);
		discountText = (TextView) view.findViewById(R.id.batchconfirm_discount_id);
		balanceText = (TextView) view.findViewById(R.id.batchconfirm_yue_id);
		filterText = (TextView) view.findViewById(R.id.batchconfirm_alreadysection_id);
		confirmButton = (Button) view.findViewById(R.id.buysection_btn_id);
		// The coupon hint is hidden or shown later by bindData depending on the coupon count.
		couponHintText = (TextView) view.findViewById(R.id.discount);
		
		// init title
		titleLayout.setBackgroundResource(0);
		titleView.setText("批量购买订单确认");
		titleView.setTextColor(getResources().getColor(R.color.titlecolor));
		closeImage.setVisibility(View.VISIBLE);
		closeImage.setImageResource(R.drawable.back_imageview2);
		backImage.setVisibility(View.VISIBLE);
		backImage.setImageResource(R.drawable.back_imageview);
		// Touches only the title area. The purchase type has no effect on the controls bound here.
		if (purchaseType != 2) {
			
		}

		// adding listeners
		confirmButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		
	}

	/**
	 * 显示购买范围
	 * 
	 * @param start
	 * @param end
	 */
	private void showPurchaseRange(String start, String end) {
		// Builds the text as the prefix, then the start name, then "至", then the end name, so the
		// span offsets below can be taken from string lengths alone.
		String hint = new StringBuilder(
				String.valueOf("您将购买："))
				.append(start)
				.append("至")
				.append(end).toString();
		SpannableStringBuilder style = new SpannableStringBuilder(hint);

		// 定义前面部分的颜色
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.black2));
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.description));
		ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.description));
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.description));

		// 设置前面部分的颜色
		int blueStart = 0;
		int blueEnd = "您将购买：".length();
		int yellowStart = blueEnd;
		// With start "第1章" (3 chars) and end "第10章" (4 chars), the prefix covers 0 to 5, the start
		// name 5 to 8, the separator 8 to 9 and the end name 9 to 13.
		int yellowEnd = yellowStart + start.length();
		int greenstart = yellowEnd + "至".length();

		int greenEnd = greenstart + end.length();

		// The spans are exclusive at both ends, so text inserted at a boundary does not take the
		// neighbouring colour.
		style.setSpan(blueSpan, blueStart, blueEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(yellowSpan, yellowStart, yellowEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(redSpan, yellowEnd, greenstart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(greenSpan, greenstart, greenEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		rangeText.setText(style);
	}

	/*********** initial data(listeners,adapters) end **********/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so layout parameters on the XML root are not resolved against
		// the container.
		View rootView = inflater.inflate(R.layout.activity_confirm, null);

		// initialize controls
		initViews(rootView);

		// binding data
		bindData();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buysection_btn_id:
			submitPurchase();
			break;
		// Assumes the hosting activity implements BuyCallback. Otherwise the cast throws
		// ClassCastException.
		case R.id.back_view:
			((BuyCallback)getActivity()).removeFragment(this);
			break;
		case R.id.close_view:			
			// Uses the activity field set in bindData to close the whole purchase screen.
			activity.finish();
			break;
		}
	}


}
