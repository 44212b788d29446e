/*
 * A bottom dialog that confirms either a VIP purchase or a book purchase. showVip or showBook sets
 * the mode, fills in the title, price and balance text, and labels the confirm button. The confirm
 * listener calls onConfirm, which checks the network and either opens recharge or places a
 * PaymentOrder with the stored callback, then dismisses the dialog. The cancel listener dismisses
 * it and can finish the host activity.
 */
package com.VELDALIA.listen.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.log.LogUtil;
import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.RechargeActivity;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.payment.PaymentOrder;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;

public class PurchaseBookView extends BaseDialog {

	/**
	 * Read by the cancel listener to decide whether closing also finishes the activity.
	 */
	boolean finishOnClose;

	Activity activity;

	private AudioBook book;

	private TextView titleText;

	private TextView priceText;

	private TextView balanceText;

	private Button confirmButton;

	private Button cancelButton;

	private LoadingDialog2 progressDialog = null;

	/**
	 * Chosen by the last showVip (0) or showBook (1) call; onConfirm and pay branch on it.
	 */
	private int payMode = 0; // 0 VIP 1 购书

	private int vipPrice;

	private String vipDays;

	private ChapterListener payCallback;

	/**
	 * Set by showBook only when the user is logged in; onConfirm compares it with the two labels
	 * below.
	 */
	private String actionLabel;

	private final String buyLabel = "购买";

	private final String rechargeLabel = "充值";

	public PurchaseBookView(Activity activity, AudioBook book) {
		this.activity = activity;
		this.book = book;

		initViews();
		initWindow();
	}

	/**
	 * The flag is also passed to BaseDialog before the window is built.
	 */
	public PurchaseBookView(Activity activity, boolean finishOnClose, AudioBook book) {
		super.setFinishOnClose(finishOnClose);
		this.activity = activity;
		this.book = book;
		this.finishOnClose = finishOnClose;
		initViews();
		initWindow();
	}

	/**
	 * The contentView check makes view setup run once, creating the window before the child
	 * lookups that need it.
	 */
	private void initViews() {
		if (this.contentView == null) {
			this.createWindow(activity, null, R.layout.pay_alarm_dialog, 0, R.style.popBottomDialog);
			confirmButton = (Button) this.contentView.findViewById(R.id.confirm_buy);
			cancelButton = (Button) this.contentView.findViewById(R.id.cancel_buy);
			titleText = (TextView) this.contentView.findViewById(R.id.buy_title);
			priceText = (TextView) this.contentView.findViewById(R.id.buy_price);
			balanceText = (TextView) this.contentView.findViewById(R.id.buy_diff);
			priceText.setVisibility(View.VISIBLE);
			balanceText.setVisibility(View.VISIBLE);
			// The balance line starts hidden, and showBook or showVip makes it visible again.
			balanceText.setVisibility(View.GONE);
			bindListeners();
		}
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(new PurchaseCancelListener(this));
		confirmButton.setOnClickListener(new PurchaseConfirmListener(this));
	}

	final void onConfirm() {
		if (NetworkChecker.getInstance().isNetworkAvailable(activity)) {
			if (payMode == 0) {
				// Recharge is offered only when both coins and coupons fall short of the VIP
				// price; either balance alone can be enough.
				if (AppSettings.getVirtualMoney() < vipPrice && AppSettings.getCoinPoint() < vipPrice) {
					openRecharge();
				} else {
					pay();
				}
			} else if (payMode == 1) {
				// Book mode follows the label that showBook chose, not a fresh balance check.
				if (actionLabel.equals(rechargeLabel)) {
					openRecharge();
				} else if (actionLabel.equals(buyLabel)) {
					pay();
				}
			}
		} else {
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		}
		// The dialog closes after every outcome, including a network failure.
		dismiss();
	}

	private void openRecharge() {
		Intent intent = new Intent(activity, RechargeActivity.class);
		// Request code 11 is what the activity receives in onActivityResult after recharging.
		activity.startActivityForResult(intent, 11);
	}

	private void pay() {
		switch (payMode) {
		case 0:
			// Building the order is the only step, and the callback is attached right after it.
			new PaymentOrder(activity, this.vipPrice, this.vipDays, this.progressDialog).setListener(payCallback);
			break;
		case 1:
			PaymentOrder order;
			int bookPrice = AppSettings.getBookPrice(book);
			String bookPriceText = AppSettings.getBookPriceText(book);
			order = new PaymentOrder(activity, bookPriceText, bookPrice, this.book, this.progressDialog);
			LogUtil.debug("info", "pay:" + bookPriceText + "   " + bookPrice);
			order.setListener(payCallback);
			break;
		}
	}

	/**
	 * Switches to book mode and prices the book. Logged-in VIP users, and books with opertype 1 or
	 * 2, use the VIP discount price, while others use the plain price.
	 */
	public void showBook(AudioBook book) {
		payMode = 1;
		balanceText.setVisibility(View.VISIBLE);
		if (book != null) {
			this.book = book;
			titleText.setText("您即将购买《" + book.getBookname() + "》");
			if (AppSettings.isLoggedIn() && AppSettings.getVip().equals("1")) {
				int vipDisPrice = book.getVipdisvtualbookprice();
				int copoint = AppSettings.getCoinPoint();
				if (copoint > 0) {
					// For example, with 30 coupons and a price of 50, diff is -20, so the text
					// reads 30 coupons plus 20 coins. With 80 coupons, diff is 30 and the whole
					// price is shown in coupons.
					int diff = copoint - vipDisPrice;
					if (diff <= 0) {
						priceText.setText("确认购买（" + copoint + "听券 + " + Math.abs(diff) + "听币）");
					} else {
						priceText.setText("确认购买（" + vipDisPrice + "听券)");
					}
					int virMoney = AppSettings.getVirtualMoney();
					// A negative coin balance is shown as 0.
					balanceText.setText("余额：" + (virMoney >= 0 ? virMoney : 0) + "听币    " + copoint + "听券");
				} else {
					priceText.setText("价格：" + vipDisPrice + "听币");
					int virMoney = AppSettings.getVirtualMoney();
					balanceText.setText("余额：" + (virMoney >= 0 ? virMoney : 0) + "听币");
				}
			} else {
				// Opertype 1 or 2 gives non-VIP users the VIP discount price too.
				if (book.getOpertype() == 1 || book.getOpertype() == 2) {
					int vipdisbookprice = book.getVipdisvtualbookprice();
					int copoint = AppSettings.getCoinPoint();
					if (copoint > 0) {
						int diff = copoint - vipdisbookprice;
						if (diff <= 0) {
							priceText.setText("确认购买（" + copoint + "听券 + " + Math.abs(diff) + "听币）");
						} else {
							priceText.setText("确认购买（" + vipdisbookprice + "听券)");
						}
						int virMoney = AppSettings.getVirtualMoney();
						balanceText.setText("余额：" + (virMoney >= 0 ? virMoney : 0) + "听币    " + copoint + "听券");
					} else {
						priceText.setText("价格：" + vipdisbookprice + "听币");
						int virMoney = AppSettings.getVirtualMoney();
						balanceText.setText("余额：" + (virMoney >= 0 ? virMoney : 0) + "听币");
					}
				} else {
					int vipDisPrice = book.getVirtualbookprice();
					int copoint = AppSettings.getCoinPoint();
					if (copoint > 0) {
						int diff = copoint - vipDisPrice;
						if (diff <= 0) {
							priceText.setText("确认购买（" + copoint + "听券 + " + Math.abs(diff) + "听币）");
						} else {
							priceText.setText("确认购买（" + vipDisPrice + "听券)");
						}
						int virMoney = AppSettings.getVirtualMoney();
						balanceText.setText("余额：" + (virMoney >= 0 ? virMoney : 0) + "听币    " + copoint + "听券");
					} else {
						priceText.setText("价格：" + vipDisPrice + "听币");
						int virMoney = AppSettings.getVirtualMoney();
						balanceText.setText("余额：" + (virMoney >= 0 ? virMoney : 0) + "听币");
					}
				}
			}
			if (AppSettings.isLoggedIn()) {
				// Since && binds tighter than ||, this is three alternatives: a VIP who can afford
				// the discount price, a non-VIP who can afford the plain price, or opertype 1 or 2
				// with the discount price affordable. In each, coins or coupons alone must cover
				// it.
				if (AppSettings.getVip().equals("1")
						&& (AppSettings.getVirtualMoney() >= book.getVipdisvtualbookprice() || AppSettings.getCoinPoint() >= book.getVipdisvtualbookprice())
						|| !(AppSettings.getVip().equals("1"))
						&& (AppSettings.getVirtualMoney() >= book.getVirtualbookprice() || AppSettings.getCoinPoint() >= book.getVirtualbookprice())
						|| (book.getOpertype() == 1 || book.getOpertype() == 2)
							&& (AppSettings.getVirtualMoney() >= book.getVipdisvtualbookprice() || AppSettings.getCoinPoint() >= book.getVipdisvtualbookprice())) {
					actionLabel = buyLabel;
					confirmButton.setText(actionLabel);
				} else {
					actionLabel = rechargeLabel;
					confirmButton.setText(actionLabel);
				}
			}
		}
	}

	public void setPayCallback(ChapterListener callback) {
		this.payCallback = callback;
	}

	/**
	 * Switches to VIP mode and stores the price and days that pay later sends to PaymentOrder.
	 */
	public void showVip(String days, int price) {
		vipPrice = price;
		vipDays = days;
		payMode = 0;
		balanceText.setVisibility(View.VISIBLE);
		titleText.setText("您选择" + days + "天的VIP服务.");
		priceText.setText("价格：" + price + "听币");
		int virMoney = AppSettings.getVirtualMoney();
		balanceText.setText("余额：" + (virMoney >= 0 ? virMoney : 0) + "听币");
		// vipPrice was just set to price, so both balances are tested against the same amount,
		// matching onConfirm.
		if (AppSettings.getVirtualMoney() < price && AppSettings.getCoinPoint() < vipPrice) {
			confirmButton.setText("充值");
		} else {
			confirmButton.setText("购买");
		}
	}
}
