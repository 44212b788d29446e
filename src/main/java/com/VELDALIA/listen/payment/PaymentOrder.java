package com.VELDALIA.listen.payment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import app.log.LogUtil;

import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.MainActivity;
import com.VELDALIA.listen.RechargeActivity;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.http.HttpRequestTask;
import com.VELDALIA.listen.model.ChapterCountModel;
import com.VELDALIA.listen.model.VIPUser;
import com.VELDALIA.listen.view.LoadingDialog2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One order: recharge (orderType 4, paid through Alipay), whole book (5), VIP (6), one chapter (8)
 * or a batch of chapters (16), the last four paid with the user's coins on the server. The
 * constructor places the order ("payforbookandchapter"); the reply is confirmed with
 * "viporderupdate", and only a confirmed order is written to the local purchase table as bought.
 */
public class PaymentOrder {

	private static final String ALIPAY_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	private static final String ALIPAY_SELLER = "YOUR_ALIPAY_SELLER_ID";
	private static final String ALIPAY_RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

	static String orderId;
	static String timeStampId;

	Activity activity;
	Handler handler;
	int orderType;
	int count = 0;
	VIPUser user;
	String vipMonths;
	int virtualNum;
	String endTime;
	ChapterListener listener;

	private String priceText;
	private int price;
	private AudioBook book;
	private AudioChapter chapter;
	private ChapterCountModel chapterCount;
	private int virtualId;
	private int giveNum;
	private String retDay;
	private LoadingDialog2 loading;

	/** one chapter, paid with coins */
	public PaymentOrder(Activity activity, String priceText, int price, AudioBook book,
			AudioChapter chapter, LoadingDialog2 loading) {
		this.activity = activity;
		this.priceText = priceText;
		this.price = price;
		this.book = book;
		this.chapter = chapter;
		this.loading = loading;
		this.orderType = 8;
		placeOrder();
	}

	/** a batch of chapters, paid with coins */
	public PaymentOrder(Activity activity, String priceText, int price, AudioBook book,
			ChapterCountModel chapterCount, LoadingDialog2 loading) {
		this.activity = activity;
		this.priceText = priceText;
		this.price = price;
		this.book = book;
		this.chapterCount = chapterCount;
		this.loading = loading;
		this.orderType = 16;
		placeOrder();
	}

	/** a whole book, paid with coins */
	public PaymentOrder(Activity activity, String priceText, int price, AudioBook book,
			LoadingDialog2 loading) {
		this.activity = activity;
		this.priceText = priceText;
		this.price = price;
		this.book = book;
		this.loading = loading;
		this.orderType = 5;
		placeOrder();
	}

	/** VIP time, paid with coins */
	public PaymentOrder(Activity activity, int price, String months, LoadingDialog2 loading) {
		this.activity = activity;
		this.price = price;
		this.priceText = String.valueOf(price);
		this.vipMonths = months;
		this.loading = loading;
		this.orderType = 6;
		placeOrder();
	}

	/** coin recharge through Alipay; money is in fen */
	public PaymentOrder(RechargeActivity activity, int money, int virtualId, int virtualNum,
			int giveNum, LoadingDialog2 loading) {
		this.activity = activity;
		this.price = money;
		this.priceText = String.valueOf(money / 100);
		this.virtualId = virtualId;
		this.virtualNum = virtualNum;
		this.giveNum = giveNum;
		this.loading = loading;
		this.orderType = 4;
		placeOrder();
	}

	public void setListener(ChapterListener listener) {
		this.listener = listener;
	}

	public void setRetDay(String day) {
		this.retDay = day;
	}

	/** Bundle of a placed order, as "viporderupdate" takes it. */
	public static Bundle orderBundle(String orderid, String timeStampID, int type, long bookid) {
		Bundle bundle = new Bundle();
		bundle.putString("orderid", orderid);
		bundle.putString("timeStampID", timeStampID);
		bundle.putString("ordertype", type + "");
		bundle.putString("bookid", bookid + "");
		bundle.putString("orderstatus", "1");
		return bundle;
	}

	private void placeOrder() {
		handler = new PayResultHandler(this);
		orderId = null;
		timeStampId = null;
		Bundle params = new Bundle();
		params.putString("ordertype", orderType + "");
		switch (orderType) {
		case 4:
			params.putString("caneltype", "1");
			params.putString("payments", priceText);
			params.putString("virtualnum", virtualNum + "");
			params.putString("virtualId", virtualId + "");
			break;
		case 5:
			params.putString("caneltype", "0");
			params.putString("payments", price + "");
			params.putString("bookid", book.getBookid() + "");
			break;
		case 6:
			params.putString("caneltype", "0");
			params.putString("payments", price + "");
			params.putString("monthnum", Integer.parseInt(vipMonths) / 30 + ""); // plans are offered in days
			break;
		case 8:
			params.putString("caneltype", "0");
			params.putString("payments", price + "");
			params.putString("bookid", book.getBookid() + "");
			params.putString("chapterid", chapter.getChapterid() + "");
			params.putString("chapterindex", chapter.getChapterindex() + "");
			break;
		case 16:
			params.putString("caneltype", "0");
			params.putString("payments", price + "");
			params.putString("bookid", book.getBookid() + "");
			params.putString("startindex", chapterCount.getStartChapter().getChapterindex() + "");
			params.putString("endindex", chapterCount.getEndChapter().getChapterindex() + "");
			params.putString("removechapter", chapterCount.getRemoveChapter() + "");
			break;
		}
		LogUtil.error("PaymentOrder", "place order " + orderType + " price " + price);
		startPayThread(params, "payforbookandchapter", loading, 10);
	}

	/** type 10 places the order, type 11 confirms it; OrderResultCallback handles the reply. */
	void startPayThread(Bundle extras, String path, LoadingDialog2 loading, int type) {
		new Thread(new HttpRequestTask(new OrderResultCallback(this, type, loading, extras, path),
				path, extras)).start();
	}

	/** After the order reply: an answer without an order id means the server refused it. */
	void queryOrderResult() {
		if (user == null || user.getOrderid() == null) {
			LogUtil.error("PaymentOrder", "order refused " + orderType);
			notifyListener(listener, -1);
		}
	}

	/** Confirms the placed order with the server. */
	void submitOrderUpdate() {
		if (user == null || user.getOrderid() == null) {
			return;
		}
		long bookid = book != null ? book.getBookid() : 0;
		startPayThread(orderBundle(orderId, timeStampId, orderType, bookid), "viporderupdate",
				loading, 11);
	}

	/** Recharge: hands the placed order to Alipay (PayRunnable, answer in PayResultHandler). */
	void submitPayment() {
		if (user == null || user.getOrderid() == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(ALIPAY_PARTNER).append("\"");
		sb.append("&seller_id=\"").append(ALIPAY_SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(orderId).append("\"");
		sb.append("&subject=\"").append(virtualNum).append("听币\"");
		sb.append("&body=\"").append(virtualNum).append("听币 + ").append(giveNum).append("\"");
		sb.append("&total_fee=\"").append(price / 100).append(".").append(price % 100 / 10)
				.append(price % 10).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		String orderInfo = sb.toString();
		String sign = RsaSigner.signRsa(orderInfo, ALIPAY_RSA_PRIVATE);
		try {
			sign = sign == null ? "" : URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		new Thread(new PayRunnable(this, payInfo)).start();
	}

	/** The confirmed answer: balance, VIP end and the bought rows. */
	void refreshLocalState() {
		AppSettings.setVirtualMoney(virtualNum);
		AppSettings.setVip(user.getVip() + "");
		if (endTime != null) {
			AppSettings.setDateEnd(endTime);
		}
		// only an answer naming this order counts as bought
		if (orderId != null && orderId.equals(user.getOrderid())) {
			saveOrderRow(2, 2);
		}
	}

	/** The confirmation failed: the order is kept as submitted so MainActivity re-sends it. */
	void applyPayState() {
		if (orderId != null) {
			saveOrderRow(1, 1);
		}
	}

	private void saveOrderRow(int submit, int buyFlag) {
		String userId = AppSettings.getUserId();
		String userKey = AppSettings.getUserKey();
		String name = AppSettings.getNickname();
		switch (orderType) {
		case 4:
			DbFacade.insertUserData(activity, DbFacade.insertVirtualUser, new Object[] { userId,
					orderId, timeStampId, userKey, name, submit, buyFlag });
			break;
		case 5:
			DbFacade.insertUserData(activity, DbFacade.insertSubmitUser, new Object[] { userId,
					orderId, timeStampId, userKey, name, book.getBookid(), submit, buyFlag });
			break;
		case 6:
			DbFacade.insertUserData(activity, DbFacade.insertVipUser, new Object[] { userId,
					orderId, timeStampId, userKey, name, submit, buyFlag });
			break;
		case 8:
			DbFacade.insertUserData(activity, DbFacade.insertChapterUser, new Object[] { userId,
					orderId, timeStampId, userKey, name, book.getBookid(), chapter.getChapterid(),
					chapter.getChapterindex(), chapter.getChapterindex() });
			DbFacade.updateUserDownloadFlag(activity, DbFacade.updateSubmitBuyFlagByChapter,
					new Object[] { submit, buyFlag, userKey, book.getBookid(),
							chapter.getChapterid(), 0 });
			break;
		case 16:
			DbFacade.insertUserData(activity, DbFacade.insertBatchUser, new Object[] { userId,
					orderId, timeStampId, userKey, name, book.getBookid(),
					chapterCount.getStartChapter().getChapterindex(),
					chapterCount.getEndChapter().getChapterindex(), 1,
					chapterCount.getRemoveChapter() });
			DbFacade.updateUserDownloadFlag(activity, DbFacade.updateSubmitAndBuyFlag,
					new Object[] { submit, buyFlag, userKey, book.getBookid(), orderId,
							timeStampId });
			break;
		}
	}

	/** Alipay paid: the sign-in day paid for (retday) is reported. */
	void reportRetroactive() {
		Bundle bundle = new Bundle();
		bundle.putString("retday", retDay == null ? "0" : retDay);
		bundle.putString("orderid", orderId + "");
		WelmezaProvider.getInstance().getAnyInfo_async("retroactive", bundle,
				new SignBroadcastCallback(this, bundle));
	}

	/** Alipay cancelled by the user. */
	void reportPayFailure() {
		Bundle bundle = new Bundle();
		bundle.putString("timestampid", timeStampId + "");
		bundle.putString("orderid", orderId + "");
		WelmezaProvider.getInstance().getAnyInfo_async("payFailureCallback", bundle,
				new SignDataCallback(this));
	}

	/** Result to the screen on the main thread: 1 bought, anything else failed. */
	void notifyListener(final ChapterListener l, final int state) {
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onTypeUpdate(state);
				if (state == 1) {
					l.onRefreshRequested();
				}
				l.onPlaybackDone();
			}
		});
	}

	/** Re-sent VIP or recharge order (type 6) confirmed by the server. */
	public static void refreshChapterState(MainActivity activity, String vipendtime,
			int virtualMoney, String userid, String orderid, boolean sameUser) {
		if (sameUser) {
			AppSettings.setVirtualMoney(virtualMoney);
			AppSettings.setDateEnd(vipendtime);
			String userKey = AppSettings.getUserKey();
			DbFacade.updateUserDownloadFlag(activity, DbFacade.clearVipSubmitByOrder,
					new Object[] { 2, 2, userKey, orderid });
			DbFacade.updateUserDownloadFlag(activity, DbFacade.clearVirtualSubmitByOrder,
					new Object[] { 2, 2, userKey, orderid });
		}
	}

	/** Re-sent recharge order (type 4) confirmed by the server. */
	public static void refreshVipState(MainActivity activity, int virtualMoney, String userid,
			String orderid, boolean sameUser) {
		if (sameUser) {
			AppSettings.setVirtualMoney(virtualMoney);
			DbFacade.updateUserDownloadFlag(activity, DbFacade.clearVirtualSubmitByOrder,
					new Object[] { 2, 2, AppSettings.getUserKey(), orderid });
		}
	}

	/** Re-sent book, chapter or batch order (types 5, 8, 16) confirmed by the server. */
	public static void refreshPointsState(MainActivity activity, int virtualMoney, String userid,
			String orderid, boolean sameUser) {
		if (sameUser) {
			AppSettings.setVirtualMoney(virtualMoney);
			DbFacade.updateUserDownloadFlag(activity, DbFacade.clearSubmitByOrder,
					new Object[] { 2, 2, AppSettings.getUserKey(), orderid });
		}
	}
}
