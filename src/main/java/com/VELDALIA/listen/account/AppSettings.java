/*
 * Keeps the app's account, playback and settings state in SharedPreferences through static getters
 * and setters, and builds on that state to gate chapter playback, open screens and back up
 * downloaded books. Several setters also copy the value into AppConfig or AppConstants fields, so
 * those statics follow the stored values. Playback checks flow from checkChapterPurchase or
 * checkChapterAccess into checkChargeType, which picks a purchase gate by the chapter's charge
 * type. A result of 0 means no purchase step is needed. -1 follows a purchase view, batch-buy
 * screen or login dialog, or an unrecognised charge type. Network work goes to new threads or to
 * WelmezaProvider async calls with callback objects, and prefs and prefsEditor must be set before
 * any preference method runs.
 */
package com.VELDALIA.listen.account;

import com.VELDALIA.listen.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConfig;
import app.log.LogUtil;

import cn.welmeza.Welmeza;
import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.dao.DBService;
import cn.welmeza.media.hybrid.Hybrid;
import cn.welmeza.util.WelmezaDataConst;
import cn.welmeza.util.WelmezaEventConst;

import com.VELDALIA.listen.BatchBuyChapterActivity;
import com.VELDALIA.listen.ChapterRecordActivity;
import com.VELDALIA.listen.MediaPlayAct;
import com.VELDALIA.listen.SearchResultsActivity;
import com.VELDALIA.listen.WebViewLevelActivity;
import com.VELDALIA.listen.callback.AccountCallback;
import com.VELDALIA.listen.callback.ActionCallback;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.callback.OpenIdListener;
import com.VELDALIA.listen.callback.ResultCallback;
import com.VELDALIA.listen.crypto.AesUtil;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.http.HttpRequestTask;
import com.VELDALIA.listen.payment.PaymentOrder;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.ConfirmDialog2;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.view.LoginDialog;
import com.VELDALIA.listen.view.PurchaseBookView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m.framework.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so state lives in SharedPreferences and in the AppConfig and
 * AppConstants statics rather than in instances.
 */
public class AppSettings {
	/**
	 * Read by every getter here. Nothing in this class assigns it, so the owner must set it before
	 * the first call; while it is null each getter throws NullPointerException.
	 */
	public static SharedPreferences prefs;
	/**
	 * Shared editor for every setter. Each setter calls commit() right after its put, so every key
	 * is written to disk synchronously on the calling thread, one commit per key.
	 */
	public static SharedPreferences.Editor prefsEditor;

	static int counter = 0;

	/**
	 * True only for MEDIA_MOUNTED; read-only mounts and every other state count as unmounted,
	 * which makes both loadPicture variants skip the picture files.
	 */
	public static boolean isSdCardMounted() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns 0 until setUpdateTime has stored a value.
	 */
	public static long getUpdateTime() {
		return prefs.getLong("updatetime", 0L);
	}

	/**
	 * Each key is committed separately, so the four values take four disk commits; isSameChapter
	 * and isCurrentChapter later compare against the stored book and chapter ids. The Long
	 * arguments are unboxed by putLong, so a null throws NullPointerException.
	 */
	public static void saveCurrentChapter(Long bookId, Long chapterId, Long index, String chapterName) {

		prefsEditor.putLong("currentbookID", bookId).commit();
		prefsEditor.putLong("currentchapterID", chapterId).commit();
		prefsEditor.putString("currentchapterName", chapterName).commit();
		prefsEditor.putLong("currentchapterIndex", index).commit();
	}

	/**
	 * Defaults to "0"; nothing in this class writes the sid key.
	 */
	public static String getSessionId() {
		return prefs.getString("sid", "0");
	}

	/**
	 * Mirrors the id into AppConfig.userId, which reportTaskFinished compares with "0"; "0" is
	 * also the stored default and the value clearUserSession writes.
	 */
	public static void setUserId(String value) {
		AppConfig.userId = value;
		prefsEditor.putString("userid", value).commit();
	}

	/**
	 * Stored under AppConstants.userImageUrlKey; getCachedToken reads the same key with an empty
	 * default.
	 */
	public static void setCachedToken(String value) {
		prefsEditor.putString(AppConstants.userImageUrlKey, value).commit();
	}

	/**
	 * Whole-number balance that the chapter purchase gates compare with chapter prices in the same
	 * units.
	 */
	public static void setVirtualMoney(int value) {
		prefsEditor.putInt("virtualmoney", value).commit();
	}

	public static void setCoinPoint(int value) {
		prefsEditor.putInt("copoint", value).commit();
	}

	public static void setKeepLoginStartTime(long value) {
		prefsEditor.putLong("keeploginstarttime", value).commit();
	}

	public static void setLoginWay(int value) {
		prefsEditor.putInt("loginWay", value).commit();
	}

	public static void setCurrentAdId(long value) {
		prefsEditor.putLong("currentAdId", value).commit();
	}

	/**
	 * Null or empty input is stored as given. Otherwise the value is parsed with a lenient
	 * yyyy-MM-dd format and formatted back, so text after the date is dropped and out-of-range
	 * fields roll over, for example month 13 becomes month 1 of the next year. An unparseable
	 * value is stored unchanged.
	 */
	public static void setDateEnd(String value) {
		if (value != null && !value.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = "";
			try {
				date = sdf.format(sdf.parse(value));
				prefsEditor.putString("dateEnd", date).commit();
			} catch (ParseException e) {
				e.printStackTrace();
				prefsEditor.putString("dateEnd", value).commit();
			}
		} else
			prefsEditor.putString("dateEnd", value).commit();

	}

	public static void setVirtualRepeat(boolean value) {
		prefsEditor.putBoolean("virtualRepeat", value).commit();
	}

	public static void setTimeStampId(String value) {
		prefsEditor.putString("timeStampID", value).commit();
	}

	public static void setRepeat(boolean value) {
		prefsEditor.putBoolean("repeat", value).commit();
	}

	public static void setOrderId(String value) {
		prefsEditor.putString("orderid", value).commit();
	}

	public static void setVip(String value) {
		AppConfig.vipState = value;
		prefsEditor.putString("vip", value).commit();
	}

	/**
	 * Null input throws NullPointerException. "1" and "0" are stored directly, and "0" also clears
	 * the end date. Any other level is stored only when an order id other than empty or the
	 * default "0" exists; otherwise the previous vip value stays.
	 */
	public static void updateVipFromLevel(String value) {
		if (value.equals("1")) {
			setVip("1");
		} else if (value.equals("0")) {
			setVip("0");
			setDateEnd("");
		} else {
			if (getOrderId() != null && !getOrderId().equals("") && !getOrderId().equals("0"))
				setVip(value);
		}
	}

	public static void setNextFlag(boolean bool) {
		prefsEditor.putBoolean("nextflag", bool).commit();
	}

	public static void setShortcutFlag(boolean bool) {
		prefsEditor.putBoolean("shortcutFlag", bool).commit();
	}

	/**
	 * The key stored here is the identifier that isLoggedIn, the purchase lookups and
	 * canPlayChapter use; it is also copied into AppConfig.qqOpenId.
	 */
	public static void setUserKey(String value) {
		AppConfig.qqOpenId = value;
		prefsEditor.putString(AppConstants.openIdKey, value).commit();
	}

	/**
	 * A null value is stored as the text "null" because of the string concatenation;
	 * AppConfig.anonymousName is updated as well.
	 */
	public static void setNickname(String value) {
		AppConfig.anonymousName = value;
		prefsEditor.putString(AppConstants.nicknameKey, value + "").commit();
	}

	public static void setPayType(String payType) {
		prefsEditor.putString("paytype", payType).commit();
	}

	/**
	 * Besides being saved, the path is copied into AppConstants.storageRoot and handed to
	 * WelmezaDataConst, so all three change together.
	 */
	public static void setSdPath(String path) {
		prefsEditor.putString("sdpathdefault", path).commit();
		AppConstants.storageRoot = path;
		WelmezaDataConst.setSdPath(path);
	}

	public static void setBannerTimestamp(long timestamp) {
		prefsEditor.putLong("bannertimestamp", timestamp).commit();
	}

	public static void setGuideCode(String guideCode) {
		prefsEditor.putString("guideCodeNew", guideCode).commit();
	}

	public static void setUpdateTime(long time) {
		prefsEditor.putLong("updatetime", time).commit();
	}

	public static String getCurrentChapterName() {
		return prefs.getString("currentchapterName", "");
	}

	public static long getCurrentBookId() {
		return prefs.getLong("currentbookID", 0);
	}

	public static long getCurrentChapterId() {
		return prefs.getLong("currentchapterID", 0);
	}

	public static long getCurrentChapterIndex() {
		return prefs.getLong("currentchapterIndex", 0);
	}

	public static String getUserId() {
		return prefs.getString("userid", "0");
	}

	public static String getCachedToken() {
		return prefs.getString(AppConstants.userImageUrlKey, "");
	}

	public static String getGuideCode() {
		return prefs.getString("guideCodeNew", "0");
	}

	public static String getDateEnd() {
		return prefs.getString("dateEnd", "");
	}

	public static int getVirtualMoney() {
		return prefs.getInt("virtualmoney", 0);
	}

	public static int getCoinPoint() {
		return prefs.getInt("copoint", 0);
	}

	public static long getKeepLoginStartTime() {
		return prefs.getLong("keeploginstarttime", 0L);
	}

	public static String getVip() {
		return prefs.getString("vip", "0");
	}

	public static boolean isNextFlag() {
		return prefs.getBoolean("nextflag", false);
	}

	public static boolean isShortcutFlag() {
		return prefs.getBoolean("shortcutFlag", false);
	}

	public static String getOrderId() {
		return prefs.getString("orderid", "0");
	}

	public static boolean isRepeat() {
		return prefs.getBoolean("repeat", false);
	}

	public static String getUserKey() {
		return prefs.getString(AppConstants.openIdKey, "0");
	}

	public static String getNickname() {
		// Also refreshes AppConfig.anonymousName from storage, using the built-in placeholder name
		// when none is stored.
		AppConfig.anonymousName = prefs.getString(AppConstants.nicknameKey, "未命名");
		return AppConfig.anonymousName;
	}

	public static String getPayType() {
		return prefs.getString("paytype", "1");
	}

	/**
	 * Null until setSdPath has stored a path, so callers must handle that case.
	 */
	public static String getSdPath() {
		return prefs.getString("sdpathdefault", null);
	}

	public static Long getCurrentAdId() {
		return prefs.getLong("currentAdId", 0L);
	}

	public static Long getBannerTimestamp() {
		return prefs.getLong("bannertimestamp", 0L);
	}

	/**
	 * Defaults to on, so until saveSwitch runs the protection switch counts as enabled and
	 * isPlayAllowed then requires Wi-Fi.
	 */
	public static boolean isSwitchOn() {
		return prefs.getBoolean("switch", true);
	}

	/**
	 * Persists the current AppConstants.trafficProtectionOn flag; change that flag first, then
	 * call this.
	 */
	public static void saveSwitch() {
		prefsEditor.putBoolean("switch", AppConstants.trafficProtectionOn).commit();
	}

	public static boolean isHeadsetSwitchOn() {
		return prefs.getBoolean("headsetswitch", true);
	}

	/**
	 * Persists AppConstants.headsetPauseOn; isHeadsetSwitchOn returns true when nothing was saved.
	 */
	public static void saveHeadsetSwitch() {
		prefsEditor.putBoolean("headsetswitch", AppConstants.headsetPauseOn).commit();
	}

	/**
	 * Compares with the ids last saved by saveCurrentChapter; the Long arguments are unboxed, so
	 * null throws NullPointerException. Unlike isCurrentChapter it ignores the player state.
	 */
	public static boolean isSameChapter(Long bookId, Long chapterId) {
		if (!(getCurrentBookId() == bookId && getCurrentChapterId() == chapterId)) {
			return false;
		}
		return true;
	}

	/**
	 * Same id match as isSameChapter, plus Welmeza.MediaPlayer must exist and not be in
	 * PLAY_STATE_CLOSE; startMediaPlay uses the result for the sameAudio extra.
	 */
	public static boolean isCurrentChapter(Long bookId, Long chapterId) {
		if (!(getCurrentBookId() == bookId && getCurrentChapterId() == chapterId && Welmeza.MediaPlayer != null
				&& Welmeza.MediaPlayer.getState() != WelmezaEventConst.PlayStateEventType.PLAY_STATE_CLOSE)) {
			return false;
		}
		return true;
	}

	/**
	 * Resets identity, balance, end date and VIP to the getters' defaults, so isLoggedIn becomes
	 * false and getVipStatus returns -1. Order id, coin point, pay type and playback keys are left
	 * as they are.
	 */
	public static void clearUserSession() {
		setUserKey("0");
		setNickname("");
		setCachedToken("");
		setVirtualMoney(0);
		setUserId("0");
		setDateEnd("");
		setVip("0");
	}

	/**
	 * Returns the decode subsampling factor: 1 when the image already fits, otherwise the smaller
	 * of the two rounded ratios. For a 1000x800 image and a 200x200 request the ratios are 5 and
	 * 4, so 4 is returned and the decoded bitmap is 250x200. options must already hold bounds from
	 * a decode with inJustDecodeBounds set.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (width > reqWidth || height > reqHeight) {

			// Calculate ratios of width and height to requested width and height
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = Math.round((float) height / (float) reqHeight);

			// Choose the smallest ratio as inSampleSize value
			if (widthRatio <= inSampleSize) {
				inSampleSize = widthRatio;
			}
		}

		return inSampleSize;
	}

	/**
	 * Returns -1 when logged out, 1 when the stored vip value is "1", and 0 otherwise, including
	 * any stored value other than "0" or "1".
	 */
	public static int getVipStatus() {
		int ret = 0;
		if (isLoggedIn()) {
			if (getVip().equals("0")) {
				ret = 0;
			} else if (getVip().equals("1")) {
				ret = 1;
			}
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * Both the user key and the user id must be longer than one character. The defaults "0" have
	 * length 1, so a cleared session reads as logged out, and so would any single-character id.
	 */
	public static boolean isLoggedIn() {
		if (getUserKey().length() > 1 && getUserId().length() > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Gives the VIP price to VIP members and, regardless of membership, on books whose opertype is
	 * 1 or 2; the normal price to logged-in non-members; and 0 to logged-out users on other books.
	 */
	public static int getBookPrice(AudioBook book) {
		int price = 0;
		if (AppSettings.getVipStatus() == 1 || book.getOpertype() == 1 || book.getOpertype() == 2) {
			price = book.getVipdisvtualbookprice();
		} else if (AppSettings.getVipStatus() == 0) {
			price = book.getVirtualbookprice();
		}
		return price;
	}

	public static String getBookPriceText(AudioBook book) {
		String price = "0";
		if (AppSettings.getVipStatus() == 1 || book.getOpertype() == 1 || book.getOpertype() == 2) {
			// Integer division by 100 drops the remainder, so a stored price of 250 becomes the
			// text "2".
			price = book.getVipdisvtualbookprice() / 100 + "";
		} else if (AppSettings.getVipStatus() == 0) {
			price = book.getVirtualbookprice() / 100 + "";
		}
		return price;
	}

	/**
	 * Tries the default picture directory first. When that decode yields null, the file there is
	 * deleted and one fallback root is tried: the internal root if SdCardRegistry knows one,
	 * otherwise the external root, never both. Returns null when storage is not mounted, nothing
	 * decodes, or memory runs out.
	 */
	public static Bitmap loadPicture(Context context, String name) {
		Bitmap bitmap;
		if (isSdCardMounted()) {
			String path = WelmezaDataConst.PICTURE_PATH + "/" + name + ".png";
			try {
				bitmap = BitmapFactory.decodeFile(path);
				if (bitmap == null) {
					deleteFile(path);
					String internalPath = SdCardRegistry.getInstance().getInternalPath();
					if (internalPath != null) {
						bitmap = BitmapFactory.decodeFile(internalPath + WelmezaDataConst.PICTURE_PATH_VALUE + name + ".png");
						deleteFile(path);
					} else {
						String externalPath = SdCardRegistry.getInstance().getExternalPath();
						if (externalPath != null) {
							bitmap = BitmapFactory.decodeFile(externalPath + WelmezaDataConst.PICTURE_PATH_VALUE + name + ".png");
						}
						deleteFile(path);
					}
				}
			} catch (OutOfMemoryError e) {
				// Running out of memory on a large picture is reported as a missing picture rather
				// than crashing.
				bitmap = null;
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Downsampling variant: it decodes only the bounds first, picks inSampleSize from them, then
	 * decodes the pixels. Unlike the two-argument form it returns the built-in unknown_book
	 * drawable instead of null.
	 */
	public static Bitmap loadPicture(Context context, String name, int reqWidth, int reqHeight) {
		Bitmap bitmap;
		if (isSdCardMounted()) {
			String path = WelmezaDataConst.PICTURE_PATH + "/" + name + ".png";
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
			// allocating pixels; the flag must be cleared again before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeFile(path, options);
				if (bitmap == null) {
					deleteFile(path);
					// The same options, with the sample size computed from the primary file's
					// bounds, are reused for the file found by findPicturePath, which checks the
					// internal root before the external one.
					bitmap = BitmapFactory.decodeFile(findPicturePath(name), options);
				}
			} catch (OutOfMemoryError e) {
				bitmap = null;
			}
		} else {
			bitmap = null;
		}
		// fall back to the built-in default picture
		return bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.unknown_book) : bitmap;
	}

	/**
	 * Returns the first existing file, internal root before external, or null when neither root is
	 * known or holds the picture. Because it checks existence, a missing internal copy still lets
	 * the external copy be found.
	 */
	private static String findPicturePath(String name) {
		String internalPath = SdCardRegistry.getInstance().getInternalPath();
		String path;
		if (internalPath != null) {
			path = internalPath + WelmezaDataConst.PICTURE_PATH_VALUE + name + ".png";
			if (new File(path).exists()) {
				return path;
			}
		}
		String externalPath = SdCardRegistry.getInstance().getExternalPath();
		if (externalPath != null) {
			path = externalPath + WelmezaDataConst.PICTURE_PATH_VALUE + name + ".png";
			if (new File(path).exists()) {
				return path;
			}
		}
		return null;
	}

	/**
	 * The delete result is ignored, and a missing file is skipped.
	 */
	private static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Entry point for a paid chapter check. A statisticsTag of 50 or more shows the download limit
	 * dialog and returns 1 without any purchase check. Otherwise the chain runs with mode 2, so
	 * purchase views and payments report to l.
	 */
	public static int checkChapterPurchase(final Activity activity, final AudioBook audioBook, final AudioChapter audioChapter, boolean netnoPlay,
			final int payServiceType, int statisticsTag, int mode, boolean synWrite, ChapterListener l) {
		if (statisticsTag >= 50) {
			showDownloadLimitDialog(activity);
			return 1;
		}
		// Arguments are positional: mode goes into checkChapterPaymentType2's statisticsTag slot
		// and reaches LoginDialog from there, while the statisticsTag given here is used only for
		// the limit test above.
		return checkChapterPaymentType2(activity, audioBook, audioChapter, netnoPlay, payServiceType, mode, synWrite, l);
	}

	/**
	 * Allowed when the protection switch is off or NetworkUtils reports Wi-Fi; with the switch on
	 * and only mobile data it returns false.
	 */
	public static boolean isPlayAllowed(Context context) {
		return !isSwitchOn() || NetworkUtils.isWifiDataEnable(context);
	}

	/**
	 * payServiceType is the request code, so the result comes back to the activity's
	 * onActivityResult under that code. The class loader is set so the AudioChapter extra can be
	 * unparcelled.
	 */
	private static void startBatchBuyActivity(Activity activity, AudioBook book, AudioChapter chapterDataItem, int payServiceType) {
		Intent intent = new Intent(activity, BatchBuyChapterActivity.class);
		intent.putExtra("audioBook", book);
		intent.putExtra("audioChapter", chapterDataItem);
		intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
		activity.startActivityForResult(intent, payServiceType);
	}

	/**
	 * Whole-book purchase gate, returning 0 when no purchase step is needed and -1 after showing
	 * UI. A paystatus of 2, or a purchase record for this book and user key, passes. A logged-in
	 * non-VIP sees a PurchaseBookView, a VIP member passes, and a logged-out user gets a
	 * LoginDialog.
	 */
	private static int checkBookPurchase(final Activity activity, final AudioBook audioBook, final boolean netnoPlay, final int payServiceType,
			int statisticsTag, final boolean synWrite, int mode, ChapterListener l) {
		if (audioBook.getPaystatus() != 2) {
			// The lookup uses the book id plus the user key, not the user id.
			String[] args = { String.valueOf(audioBook.getBookid()), getUserKey() };
			// 是否已经购买过了
			if (!DbFacade.isUserSubmitted(activity, DbFacade.selectPurchasedBookUser, args)) {
				// 检测是否登录
				if (isLoggedIn()) {
					// 检测是否已经是会员了
					switch (getVipStatus()) {
					// getVipStatus cannot be -1 here because isLoggedIn was just checked, so 0 and
					// 1 cover every case.
					case 0:
						PurchaseBookView purchaseBookView = new PurchaseBookView(activity, synWrite, audioBook);
						purchaseBookView.showBook(audioBook);
						// Mode 1 casts the activity to ChapterListener, so callers using mode 1
						// must pass an activity that implements it or a ClassCastException is
						// thrown.
						if (mode == 1)
							purchaseBookView.setPayCallback((ChapterListener) activity);
						else
							purchaseBookView.setPayCallback(l);
						purchaseBookView.show();
						break;
					case 1:
						return 0;
					}
					return -1;
				}
				new LoginDialog(activity, netnoPlay, statisticsTag, synWrite).show();
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Like checkBookPurchase but without the VIP pass: every logged-in user without a purchase
	 * record sees a PurchaseBookView built with the two-argument constructor, and -1 is returned.
	 */
	private static int checkBookVipPurchase(final Activity activity, final AudioBook audioBook, final boolean netnoPlay, final int payServiceType,
			int statisticsTag, final boolean synWrite, int mode, ChapterListener l) {
		if (audioBook.getPaystatus() != 2) {
			String[] args = { String.valueOf(audioBook.getBookid()), getUserKey() };
			// 是否已经购买过了
			if (!DbFacade.isUserSubmitted(activity, DbFacade.selectPurchasedBookUser, args)) {
				// 检测是否登录
				if (isLoggedIn()) {
					PurchaseBookView purchaseBookView = new PurchaseBookView(activity, audioBook);
					purchaseBookView.showBook(audioBook);
					if (mode == 1)
						purchaseBookView.setPayCallback((ChapterListener) activity);
					else
						purchaseBookView.setPayCallback(l);
					purchaseBookView.show();
				} else {
					new LoginDialog(activity, netnoPlay, statisticsTag, synWrite).show();
				}
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Coin chapter gate. A chapter passes when its paystatus is 2, when a purchase record covers
	 * it, or when canPlayChapter allows it. Otherwise a logged-in user either pays directly or is
	 * sent to the batch-buy screen, and a logged-out user gets a LoginDialog; both cases return
	 * -1.
	 */
	private static int checkCoinChapterPurchase(final Activity activity, final AudioBook audioBook, final AudioChapter audioChapter, boolean netnoPlay,
			final int payServiceType, int statisticsTag, final boolean synWrite, int mode, ChapterListener l) {
		if (audioChapter.getPaystatus() != 2) {
			// The chapter index fills two consecutive slots, followed by the book id and the user
			// key; this order must match the placeholders of selectPurchasedChapterRange.
			String[] args = { String.valueOf(audioChapter.getChapterid()), String.valueOf(audioChapter.getChapterindex()),
					String.valueOf(audioChapter.getChapterindex()), String.valueOf(audioChapter.getBookid()), AppSettings.getUserKey() };
			if (DbFacade.isUserSubmitted(activity, DbFacade.selectPurchasedChapterRange, args) || canPlayChapter(activity, audioChapter)) {
			} else {
				if (isLoggedIn()) {
					int price = 0;
					if (AppSettings.getVipStatus() == 0) {
						price = audioChapter.getVirtualchapPriceInt();
					} else {
						price = audioChapter.getVipvirtualchapPriceInt();
					}
					// Direct payment needs isNextFlag set, a balance that covers the price and a
					// positive price. With a balance of 300 and a price of 200 a PaymentOrder is
					// made with the amount text "2"; with a balance of 100 the flag is cleared and
					// the batch-buy screen opens.
					if (isNextFlag() && AppSettings.getVirtualMoney() >= price && price > 0) {
						if (AppSettings.getVipStatus() == 0) {
							price = audioChapter.getVirtualchapPriceInt();
						} else {
							price = audioChapter.getVipvirtualchapPriceInt();
						}
						// price / 100 truncates, so a price of 250 appears as "2" while the raw
						// 250 is passed alongside it.
						PaymentOrder payment = new PaymentOrder(activity, String.valueOf(price / 100), price, audioBook, audioChapter, null);
						if (mode == 1) {
							payment.setListener((ChapterListener) activity);
						} else {
							payment.setListener(l);
						}
					} else {
						// With the flag cleared, the next chapter check also goes to the batch-buy
						// screen until something sets the flag again.
						setNextFlag(false);
						AppSettings.startBatchBuyActivity(activity, audioBook, audioChapter, payServiceType);
					}
				} else {
					new LoginDialog(activity, netnoPlay, statisticsTag, synWrite).show();
				}
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Gate for charge type 4. Unlike checkCoinChapterPurchase it skips canPlayChapter and passes
	 * VIP members without payment; non-VIP users get the same direct-payment or batch-buy choice.
	 */
	private static int checkChapterPurchase3(final Activity activity, final AudioBook audioBook, final AudioChapter audioChapter, boolean netnoPlay,
			final int payServiceType, int statisticsTag, final boolean synWrite, int mode, ChapterListener l) {
		if (audioChapter.getPaystatus() != 2) {
			String[] args = { String.valueOf(audioChapter.getChapterid()), String.valueOf(audioChapter.getChapterindex()),
					String.valueOf(audioChapter.getChapterindex()), String.valueOf(audioChapter.getBookid()), AppSettings.getUserKey() };
			if (DbFacade.isUserSubmitted(activity, DbFacade.selectPurchasedChapterRange, args)) {
			} else {
				if (isLoggedIn()) {
					switch (getVipStatus()) {
					case 0:
						int price = 0;
						// Inside case 0 getVipStatus is 0, so the non-VIP chapter price is the one
						// used.
						if (AppSettings.getVipStatus() == 0) {
							price = audioChapter.getVirtualchapPriceInt();
						} else {
							price = audioChapter.getVipvirtualchapPriceInt();
						}
						if (isNextFlag() && AppSettings.getVirtualMoney() >= price && price > 0) {
							if (AppSettings.getVipStatus() == 0) {
								price = audioChapter.getVirtualchapPriceInt();
							} else {
								price = audioChapter.getVipvirtualchapPriceInt();
							}
							PaymentOrder mo = new PaymentOrder(activity, String.valueOf(price / 100), price, audioBook, audioChapter, null);
							if (mode == 1) {
								mo.setListener((ChapterListener) activity);
							} else {
								mo.setListener(l);
							}
						} else {
							setNextFlag(false);
							AppSettings.startBatchBuyActivity(activity, audioBook, audioChapter, payServiceType);
						}
						break;
					case 1:
						return 0;
					}
				} else {
					new LoginDialog(activity, netnoPlay, statisticsTag, synWrite).show();
				}
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Forwards with mode fixed at 2, so purchase views and payments report to l instead of the
	 * activity.
	 */
	private static int checkChapterPaymentType2(final Activity activity, final AudioBook audioBook, final AudioChapter audioChapter, boolean netnoPlay,
			int payServiceType, int statisticsTag, boolean synWrite, ChapterListener l) {
		return checkChargeType(activity, audioBook, audioChapter, netnoPlay, payServiceType, statisticsTag, synWrite, 2, l);
	}

	/**
	 * Chooses the gate by the chapter's charge type. downloadFlag 2 returns 0 before any charge
	 * check, as does charge type 0 or a book with opertype 3. Types 1 and 2 use the whole-book
	 * gates, 3 the coin gate, 4 checkChapterPurchase3, and any other type returns -1 with no UI.
	 * localTag, synchronize and flag carry payServiceType, statisticsTag and synWrite.
	 */
	private static int checkChargeType(final Activity activity, final AudioBook book, final AudioChapter chapter, boolean netnoPlay, final int localTag,
			final int synchronize, final boolean flag, int mode, ChapterListener l) {
		Log.e("Tools", book.getVipvirtualchapterprice() + " checkJudge->" + chapter.getChargtype());
		if (chapter.getDownloadFlag() == 2) {
			return 0;
		}
		if (chapter.getChargtype() == 0 || book.getOpertype() == 3) {
			return 0;
		} else if (chapter.getChargtype() == 1) {
			return checkBookPurchase(activity, book, netnoPlay, localTag, synchronize, flag, mode, l);
		} else if (chapter.getChargtype() == 2) {
			return checkBookVipPurchase(activity, book, netnoPlay, localTag, synchronize, flag, mode, l);
		} else if (chapter.getChargtype() == 3) {
			// A VIP member on a book whose VIP chapter price is 0 passes at once; a non-VIP on the
			// same book still goes through the coin gate.
			if (book.getVipvirtualchapterprice() == 0 && getVipStatus() == 1) {
				return 0;
			} else {
				return checkCoinChapterPurchase(activity, book, chapter, netnoPlay, localTag, synchronize, flag, mode, l);
			}
		} else if (chapter.getChargtype() == 4) {
			return checkChapterPurchase3(activity, book, chapter, netnoPlay, localTag, synchronize, flag, mode, l);
		}
		return -1;
	}

	/**
	 * Counts, once per user key, whether the user listened online or offline, by testing and
	 * setting a database flag before sending the matching StatsAgent event. Then it shows the
	 * chapter's saved listen time in tv when both exist and the time is positive, starts a
	 * ChapterPlayThread and loads the book cover with tab 2.
	 */
	public static void recordPlayStart(final Context context, final long bookId, final AudioBook audioBook, final AudioChapter audioChapter, TextView tv) {
		// 如果网络可用，添加在线听点击统计，否则添加离线听点击统计。
		// 在线听统计一次即可
		if (NetworkChecker.getInstance().isNetworkAvailable(context)) {
			// A flag of 0 means this user has not been counted yet; setting it to 1 keeps later
			// calls from sending the event again.
			if (DbFacade.checkPlayOnlineOrOffline2(context, DbFacade.selectPlayOnlineFlag, AppSettings.getUserKey(), "playOnlineFlag") == 0) {
				Object[] args = new Object[] { 1, AppSettings.getUserKey() };
				DbFacade.updateUserDownloadFlag(context, DbFacade.updatePlayOnlineFlag, args);
				StatsAgent.getInstance().recordEvent(context, "Listen_online");
			}
		} else {
			// 离线听统计一次即可
			if (DbFacade.checkPlayOnlineOrOffline2(context, DbFacade.selectPlayOfflineFlag, AppSettings.getUserKey(), "playOfflineFlag") == 0) {
				Object[] args = new Object[] { 1, AppSettings.getUserKey() };
				DbFacade.updateUserDownloadFlag(context, DbFacade.updatePlayOfflineFlag, args);
				StatsAgent.getInstance().recordEvent(context, "Listen_offline");
			}
		}
		// 显示该章节播放时长记录
		if (audioChapter != null && audioChapter.getListenChapterTime() > 0 && tv != null) {
			// formatDuration reads the value as seconds, so 125 shows as 02:05.
			tv.setText(formatDuration(audioChapter.getListenChapterTime()));
		}
		new ChapterPlayThread(audioChapter, bookId).start();
		AppSettings.openBookInfo(context, audioBook, 2);
	}

	/**
	 * Mode 1 path with no listener, so any purchase view or payment reports to the activity, which
	 * must implement ChapterListener.
	 */
	public static int checkChapterAccess(final Activity activity, final AudioBook audioBook, final AudioChapter audioChapter, boolean netnoPlay,
			final int payServiceType, int statisticsTag, final boolean synWrite) {
		return checkChapterWithType1(activity, audioBook, audioChapter, netnoPlay, payServiceType, statisticsTag, synWrite);
	}

	public static int checkChapterWithType1(final Activity activity, final AudioBook audioBook, final AudioChapter audioChapter, boolean netnoPlay,
			final int payServiceType, int statisticsTag, final boolean synWrite) {
		return checkChargeType(activity, audioBook, audioChapter, netnoPlay, payServiceType, statisticsTag, synWrite, 1, null);
	}

	/**
	 * A chapter marked downloaded whose file still exists sends message 1379 at once. If the file
	 * is gone, the download record is cleared, the book's finished count lowered and -1 sent, then
	 * the same network checks as for undownloaded chapters follow: no network without the hybrid
	 * player shows a toast, otherwise confirmPlayWithTraffic decides.
	 */
	public static void checkChapterFileAndPlay(Activity activity, AudioChapter audioChapter, Handler handler) {
		if (audioChapter != null && audioChapter.getDownloadFlag() == 2) {
			File file = new File(audioChapter.getFilePath());
			if (!file.exists()) {
				// Tries to recreate the missing parent folder; a toast is shown only when that
				// fails, and processing continues either way.
				if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
					Toast.makeText(activity, "无法创建文件夹，请检查存储卡", Toast.LENGTH_SHORT).show();
				}
				Toast.makeText(activity, "该章节已下载文件丢失", Toast.LENGTH_SHORT).show();
				// the downloaded file is gone: reset its download state
				DBService dbService = DBService.getInstance(activity);
				// The finished count is read before the chapter's state is reset, then lowered
				// with a floor of 0, so 3 is stored as 2 and 0 stays 0.
				int downloadCount = DbFacade.countFinishedChaptersOfBook(activity, audioChapter.getBookid());
				dbService.updateDownloadState(audioChapter.getBookid(), audioChapter.getChapterid(), "", 0);
				if (downloadCount > 0) {
					downloadCount--;
				} else {
					downloadCount = 0;
				}
				dbService.updateDownloadCountWith(downloadCount, audioChapter.getBookid());
				dbService.removeDownloadFinishedClear(audioChapter.getChapterurl());
				// The in-memory chapter is updated too, so callers holding this object see it as
				// not downloaded.
				audioChapter.setDownloadFlag(0);
				handler.sendEmptyMessage(-1);
				if (!NetworkChecker.getInstance().isNetworkAvailable(activity) && !Hybrid.USE_HYBRID_PLAYER) {
					Toast.makeText(activity, "暂无网络，请先检测网络后重试!", Toast.LENGTH_SHORT).show();
				} else {
					confirmPlayWithTraffic(activity, "流量保护已开启，确认在非Wi-Fi下进行播放？", handler, audioChapter);
				}
			} else {
				handler.sendEmptyMessage(1379);
			}
		} else if (!NetworkChecker.getInstance().isNetworkAvailable(activity) && !Hybrid.USE_HYBRID_PLAYER) {
			Toast.makeText(activity, "暂无网络，请先检测网络后重试!", Toast.LENGTH_SHORT).show();
		} else {
			confirmPlayWithTraffic(activity, "流量保护已开启，确认在非Wi-Fi下进行播放？", handler, audioChapter);
		}
	}

	/**
	 * With the hybrid player, 1379 is sent at once without any network check. Otherwise the
	 * confirmation dialog appears only when the network is up, isPlayAllowed is false and
	 * askBeforeMobileData is set.
	 */
	public static void confirmPlayWithTraffic(Activity activity, String message, Handler handler, AudioChapter audioChapter) {
		if (Hybrid.USE_HYBRID_PLAYER) {
			handler.sendEmptyMessage(1379);
			return;
		}

		if (NetworkChecker.getInstance().isNetworkAvailable(activity)) {
			if (!isPlayAllowed(activity) && AppConstants.askBeforeMobileData) {
				ConfirmDialog2 dialog = new ConfirmDialog2(activity, R.layout.login);

				dialog.setContent("提示", message, R.id.loginName, R.id.tv_dialog_mess);
				dialog.setButtons(new MobileDataConfirmClickListener(handler, dialog), R.id.loginOk, R.id.loginCancel);
			} else
				handler.sendEmptyMessage(1379);
		} else {
			if (Hybrid.USE_HYBRID_PLAYER) {
				handler.sendEmptyMessage(1379);
				return;
			}
			Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as confirmPlayWithTraffic, but without the hybrid-player shortcut or the
	 * askBeforeMobileData condition.
	 */
	public static void confirmPlayOnMobileData(Activity activity, String message, Handler handler, AudioChapter audioChapter) {
		if (NetworkChecker.getInstance().isNetworkAvailable(activity)) {
			if (!isPlayAllowed(activity)) {
				ConfirmDialog2 dialog = new ConfirmDialog2(activity, R.layout.login);

				dialog.setContent("提示", message, R.id.loginName, R.id.tv_dialog_mess);
				dialog.setButtons(new ConfirmDialogClickListener(handler, dialog), R.id.loginOk, R.id.loginCancel);
			} else
				handler.sendEmptyMessage(1379);
		} else {
			Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Forwards method and bundle to WelmezaProvider; the reply reaches the handler through
	 * PurchaseRecordCallback.
	 */
	public static void requestAnyInfo(final Activity activity, final Handler handler, String method, Bundle bundle) {
		WelmezaProvider.getInstance().getAnyInfo_async(method, bundle, new PurchaseRecordCallback(handler));
	}

	/**
	 * Builds the reply handler from the loading dialog and typeupdate first, then starts the async
	 * checkupdate request, which reports to it through CheckUpdateCallback.
	 */
	public static void checkUpdate(final Activity activity, Bundle bundle, final LoadingDialog2 loading, int typeupdate) {

		final Handler handler = createUpdateHandler(activity, loading, typeupdate);

		WelmezaProvider.getInstance().getAnyInfo_async("checkupdate", bundle, new CheckUpdateCallback(handler));
	}

	/**
	 * Sends taskfinish only when the network is up and AppConfig.userId is not "0"; otherwise
	 * nothing happens. AppConfig.userId must be non-null here.
	 */
	public static void reportTaskFinished(Context context, int taskid) {
		if (NetworkChecker.getInstance().isNetworkAvailable(context))
			if (!AppConfig.userId.equals("0")) {
				Bundle bundle = new Bundle();
				bundle.putString("taskid", taskid + "");

				WelmezaProvider.getInstance().getAnyInfo_async("taskfinish", bundle, new ShareResultCallback(context, taskid));
			}
	}

	private static Handler createUpdateHandler(Activity activity, LoadingDialog2 loading, int typeupdate) {
		return new ShareResultHandler(loading, activity, typeupdate);
	}

	/**
	 * A reply missing code, url or info throws JSONException before any toast, so nothing is
	 * shown; code 0 shows the success toast and every other code the failure toast.
	 */
	static void handleFeedbackResult(Activity activity, JSONObject json) {
		try {
			int code = json.getInt("code");
			json.getString("url");
			json.getString("info");
			switch (code) {
			case 0:
				Toast.makeText(activity, "反馈已发送成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(activity, "反馈已发送失败", Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// handle callback
	static void handleFeedbackContent(Activity activity, JSONObject json, LoadingDialog2 loading) {
		try {
			json.getInt("code");
			String content = json.getString("content");
			String info = json.getString("info");
			// content is itself JSON text, so it is parsed a second time to reach url; a content
			// without url, or a missing code, content or info key, ends in the catch with no
			// dialog.
			String url = new JSONObject(content).getString("url");
			// A download url means a newer version: offer it. Up to date is said only when asked from settings.
			if (url.length() > 0) {
				ConfirmDialog2 dialog = new ConfirmDialog2(activity, R.layout.login_dialog);
				dialog.setContent("版本更新", info, R.id.loginName, R.id.tv_dialog_mess);
				dialog.setButtons(new UpdateClickListener(activity, dialog, url), R.id.loginOk, R.id.loginCancel);
			} else if (loading != null) {
				Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a new VipPriceFetchThread for each call, giving it url, param and callback.
	 */
	public static void startRequestWithBundle(ResultCallback callback, String url, Bundle param) {
		new VipPriceFetchThread(url, param, callback).start();
	}

	/**
	 * Each call runs one HttpRequestTask on its own new thread with the callback wrapped in
	 * OutputDataReceiverSafe; postRequestMap differs by taking a string map and using
	 * OutputDataReceiver.
	 */
	public static void postRequest(ResultCallback callback, String url, Bundle param) {
		Thread t = new Thread(new HttpRequestTask(new OutputDataReceiverSafe(callback), url, param));
		t.start();
	}

	public static void postRequestMap(ResultCallback callback, String url, Map<String, String> params) {
		Thread t = new Thread(new HttpRequestTask(new OutputDataReceiver(callback), url, params));
		t.start();
	}

	/**
	 * Packs username and password into one JSON object, encrypts its text with AesUtil's default
	 * key and posts it as the single key parameter to loginencrypt, so the credentials are not
	 * sent as separate parameters.
	 */
	public static void loginWithCredentials(String username, String password, ResultCallback callback) {
		Bundle param = new Bundle();
		JSONObject jsonDict = new JSONObject();
		try {
			jsonDict.put("username", username);
			jsonDict.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String key = AesUtil.encryptWithDefaultKey(jsonDict.toString());
		param.putString("key", key);
		postRequest(callback, "loginencrypt", param);
	}

	/**
	 * Runs an ImageDownloadThread with the picture url and callback.
	 */
	public static void runUrlTask(String pictureUrl, ActionCallback callback) {
		new ImageDownloadThread(pictureUrl, callback).start();
	}

	/**
	 * Copies a user-info reply into preferences. A missing vip key throws JSONException before
	 * anything is saved; missing optional keys fall back to user id "0", balance 0 and coin point
	 * 0.
	 */
	public static void parseUserInfo(JSONObject info, String openId) {
		try {
			LogUtil.error("info", info.toString());
			String vip = info.getString("vip");
			String userId = null;
			int virtualmoney = 0;
			if (info.has("userid")) {
				userId = info.getString("userid");
			}
			// The balance comes from virtualbalance, or from virtualbanlance when only that key is
			// present; with neither it stays 0.
			if (info.has("virtualbalance")) {
				virtualmoney = info.getInt("virtualbalance");
			} else if (info.has("virtualbanlance")) {
				virtualmoney = info.getInt("virtualbanlance");
			}
			int coinPoint = 0;
			if (info.has("copoint")) {
				coinPoint = info.getInt("copoint");
			}
			AppSettings.setCoinPoint(coinPoint);

			// The stored user id is read here, before setUserId below overwrites it. When the
			// stored vip is "1", repeat is set and the reply is for the same user, only the end
			// date is cleared and the reply's vip and vipendtime are ignored.
			if (AppSettings.getVip().equals("1") && AppSettings.isRepeat() && AppSettings.getUserId().equals(userId)) {
				AppSettings.setDateEnd("");
			} else {
				AppSettings.updateVipFromLevel(vip + "");
				if (info.has("vipendtime")) {
					String datetime = info.getString("vipendtime");
					AppSettings.setDateEnd(datetime);
				}
			}

			if (userId != null) {
				AppSettings.setUserId(userId);
			} else {
				AppSettings.setUserId("0");
			}

			AppSettings.setVirtualMoney(virtualmoney);

			// Without an openId the reply's user id also becomes the user key, so isLoggedIn then
			// depends on that id alone.
			if (openId != null && !openId.equals("")) {
				AppSettings.setUserKey(openId);
			} else {
				AppSettings.setUserKey(userId);
			}

			if (info.has("username")) {
				String username = info.getString("username");
				AppSettings.setNickname(username);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a BookCoverSaveThread for the book.
	 */
	public static void startBookTask(Context context, AudioBook audioBook) {
		new BookCoverSaveThread(context, audioBook).start();
	}

	/**
	 * Hands the book and tab index to the BookCoverCache singleton; recordPlayStart and
	 * importBookDataFile both pass tab 2.
	 */
	public static void openBookInfo(Context context, AudioBook audioBook, int showtab) {
		BookCoverCache.getInstance().loadCover(context, audioBook, showtab);
	}

	/**
	 * Welmeza.MediaPlayer is dereferenced unconditionally, so it must exist. A null chapter leaves
	 * out the sameAudio and listenTime extras.
	 */
	public static void startMediaPlay(Context context, AudioBook audioBook, AudioChapter audioChapter, boolean netnoPlay, long chapterIndex,
			int showtab, boolean downloadFinished) {
		Intent intent = new Intent(context, MediaPlayAct.class);
		if (audioChapter != null) {
			if (isCurrentChapter(Long.valueOf(audioChapter.getBookid()), Long.valueOf(audioChapter.getChapterid()))) {
				intent.putExtra("sameAudio", true);
			} else {
				intent.putExtra("sameAudio", false);
			}
			intent.putExtra("listenTime", audioChapter.getListenChapterTime());
		}
		// The player's local-only flag is set before the activity starts, so it is in place when
		// MediaPlayAct begins.
		Welmeza.MediaPlayer.setPlayFlagOnlyLocal(netnoPlay);
		String userKey = getUserKey();
		// Same length test isLoggedIn applies to the key, so the default "0" is not passed to
		// Welmeza.setOpenid.
		if (userKey.length() > 1) {
			Welmeza.setOpenid(userKey);
		}
		intent.putExtra("netnoPlay", netnoPlay);
		intent.putExtra("audioBook", audioBook);
		intent.putExtra("audioChapter", audioChapter);
		intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
		intent.putExtra("chapter_index", chapterIndex);
		intent.putExtra("showtab", showtab);
		intent.putExtra("downloadfinishflag", downloadFinished);
		context.startActivity(intent);
	}

	/**
	 * Requests activitygiftinfo with no bundle; GiftListCallback handles the reply with the given
	 * callback and context.
	 */
	public static void fetchActivityGift(Context context, AccountCallback callback) {
		WelmezaProvider.getInstance().getAnyInfo_async("activitygiftinfo", null, new GiftListCallback(callback, context));
	}

	/**
	 * The stored user id is put into the query string when the call is made, so the login must be
	 * saved first for the request to name the right user.
	 */
	public static void fetchUserInfo(Handler handler, AccountCallback callback) {
		refreshUserData(new LoginResultCallback(handler, callback), "updateuserinfo?userid=" + getUserId());
	}

	/**
	 * Logs the url and starts a UserDataRefreshThread with it and the callback.
	 */
	public static void refreshUserData(ResultCallback callback, String url) {
		LogUtil.debug("RefreshUserdata", "Url=" + url);
		new UserDataRefreshThread(url, callback).start();
	}

	/**
	 * Stores "oas_" followed by oastId under the caller's key, so reusing an oasKey overwrites the
	 * previous id.
	 */
	public static void saveOasId(String oasKey, String oastId) {
		prefsEditor.putString(oasKey, "oas_" + oastId).commit();
	}

	/**
	 * Used by checkChapterPurchase once statisticsTag reaches 50; both buttons go to
	 * DialogDismissClickListener.
	 */
	public static void showDownloadLimitDialog(Activity activity) {
		ConfirmDialog2 dialog = new ConfirmDialog2(activity, R.layout.login);

		dialog.setContent("提示", "下载已达到上限", R.id.loginName, R.id.tv_dialog_mess);

		dialog.setButtons(new DialogDismissClickListener(dialog), R.id.loginOk, R.id.loginCancel);

	}

	/**
	 * Shows the dialog only when the stored vip value is exactly "0"; "1" or any other stored
	 * level shows nothing.
	 */
	public static void showVipDialog(Activity activity) {
		if (AppSettings.getVip().equals("0")) {
			ConfirmDialog2 dialog = new ConfirmDialog2(activity, R.layout.login);

			dialog.setContent("提示", "您还不是vip，是否开通vip?", R.id.loginName, R.id.tv_dialog_mess);

			dialog.setButtons(new AccountDialogClickListener(activity, dialog), R.id.loginOk, R.id.loginCancel);
		}
	}

	/**
	 * Backs up downloaded book data before pausing downloads and stopping playback, then finishes
	 * the activity and ends the process with System.exit(0), so code after this call does not run.
	 */
	public static void exitApp(Activity activity) {
		backupBookData(activity);
		setNextFlag(false);
		Welmeza.DownloadManager.pauseAllDownload();
		Welmeza.MediaPlayer.stop();
		activity.finish();
		System.exit(0);
	}

	/**
	 * Opens the activity page at level 10 with the decoded title and the id as publicid, then logs
	 * the click with id and name. Any exception returns false; if it comes after startActivity the
	 * page is already open.
	 */
	public static boolean openActivityInfo(Context context, String bookId, String name) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, WebViewLevelActivity.class);
			intent.putExtra("level", 10);
			// Names arrive URL-encoded, so a plus sign becomes a space and %XX sequences decode as
			// UTF-8. A malformed sequence throws IllegalArgumentException, caught here but passed
			// to the caller by the open methods that catch only UnsupportedEncodingException.
			name = URLDecoder.decode(name, "UTF-8");
			intent.putExtra("titleName", name);
			intent.putExtra("publicid", bookId);
			intent.putExtra("urllevel", "file:///android_asset/web/welmeza/activityinfo.html");
			context.startActivity(intent);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("actID", bookId + "");
			map.put("actName", name + "");
			StatsAgent.getInstance().recordEventWithParams(context, "events_eventsclick", map);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Level 2 page on classifyinfo.html; only UnsupportedEncodingException is caught, so other
	 * failures reach the caller.
	 */
	public static boolean openClassifyPage(Context context, String classificationId, String titleName) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, WebViewLevelActivity.class);
			intent.putExtra("level", 2);
			titleName = URLDecoder.decode(titleName, "UTF-8");
			intent.putExtra("titleName", titleName);
			intent.putExtra("publicid", classificationId);
			intent.putExtra("urllevel", "file:///android_asset/web/welmeza/classifyinfo.html");
			context.startActivity(intent);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("subclassid", classificationId);
			StatsAgent.getInstance().recordEventWithParams(context, "bookcity_classify", map);
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Level 3 ranking page; records bookcity_Ranking with the ranking id after the page is
	 * started.
	 */
	public static boolean openRankPage(Context context, String rankingId, String titleName) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, WebViewLevelActivity.class);
			intent.putExtra("level", 3);
			titleName = URLDecoder.decode(titleName, "UTF-8");
			intent.putExtra("titleName", titleName);
			intent.putExtra("publicid", rankingId);
			intent.putExtra("urllevel", "file:///android_asset/web/welmeza/rankinfo.html");
			context.startActivity(intent);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("rankingid", rankingId);
			StatsAgent.getInstance().recordEventWithParams(context, "bookcity_Ranking", map);
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Level 4 special page with no statistics event; openSpecialPage builds the same intent and
	 * also records one.
	 */
	public static boolean openSpecialInfo(Context context, String specialId, String titleName) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, WebViewLevelActivity.class);
			intent.putExtra("level", 4);
			titleName = URLDecoder.decode(titleName, "UTF-8");
			intent.putExtra("titleName", titleName);
			intent.putExtra("publicid", specialId);
			intent.putExtra("urllevel", "file:///android_asset/web/welmeza/specialinfo.html");
			context.startActivity(intent);
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Level 9 page reusing classifyinfo.html; after it starts, the decoded title picks at most one
	 * StatsAgent event.
	 */
	public static boolean openRecommendPage(Context context, String classificationId, String titleName) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, WebViewLevelActivity.class);
			intent.putExtra("level", 9);
			titleName = URLDecoder.decode(titleName, "UTF-8");
			intent.putExtra("titleName", titleName);
			intent.putExtra("publicid", classificationId);
			intent.putExtra("urllevel", "file:///android_asset/web/welmeza/classifyinfo.html");
			context.startActivity(intent);
			// Order matters: a title containing 折特价, such as 五折特价, matches the first test and
			// records recommend_discounts even though it also contains 特价. Titles matching none of
			// the tests record nothing.
			if (titleName.indexOf("折专区") >= 0 || titleName.indexOf("折特价") >= 0) {
				StatsAgent.getInstance().recordEvent(context, "recommend_discounts");
			} else if (titleName.indexOf("免费专区") >= 0) {
				StatsAgent.getInstance().recordEvent(context, "recommend_free");
			} else if (titleName.indexOf("特价") >= 0) {
				StatsAgent.getInstance().recordEvent(context, "recommend_specials");
			} else if (titleName.indexOf("限免专区") >= 0 || titleName.indexOf("限时免费") >= 0) {
				StatsAgent.getInstance().recordEvent(context, "recommend_limitfree");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same intent as openSpecialInfo, plus a bookcity_special event carrying the id.
	 */
	public static boolean openSpecialPage(Context context, String specialId, String specialName) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, WebViewLevelActivity.class);
			intent.putExtra("level", 4);
			specialName = URLDecoder.decode(specialName, "UTF-8");
			intent.putExtra("titleName", specialName);
			intent.putExtra("publicid", specialId);
			intent.putExtra("urllevel", "file:///android_asset/web/welmeza/specialinfo.html");
			context.startActivity(intent);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("specialid", specialId);
			StatsAgent.getInstance().recordEventWithParams(context, "bookcity_special", map);
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * An empty or null keyword only shows a toast and still returns true, so true means the
	 * keyword was handled, not that the results page opened.
	 */
	public static boolean openSearchResults(Context context, String keyword) {
		try {
			if (Utils.isNullOrEmpty(keyword)) {
				Toast.makeText(context, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(context, SearchResultsActivity.class);
				intent.putExtra("searchresult", URLDecoder.decode(keyword, "UTF-8"));
				context.startActivity(intent);
			}
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The argument is Base64 text of a book's JSON; it is decoded, parsed into an AudioBook and
	 * opened in MediaPlayAct on tab 1. The StatsAgent event is named after the book's type name,
	 * with the book id as parameter.
	 */
	public static boolean openBookFromJson(Context context, String strJson) {
		try {
			strJson = Utility.base64Decode(strJson);
			JSONObject jsonObject = new JSONObject(strJson);
			AudioBook audiobook = new AudioBook(jsonObject);
			Intent intent = new Intent();
			intent.setClass(context, MediaPlayAct.class);
			intent.putExtra("showtab", 1);
			intent.putExtra("audioBook", audiobook);
			context.startActivity(intent);
			HashMap<String, String> parms = new HashMap<String, String>();
			parms.put("bookid", "" + audiobook.getBookid());
			StatsAgent.getInstance().recordEventWithParams(context, audiobook.getTypename(), parms);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Base64-decodes the argument to a URL and lets the system choose an app for ACTION_VIEW; only
	 * an encoding error is caught and returns false.
	 */
	public static boolean openUrlInBrowser(Context context, String strJson) {
		try {
			strJson = Utility.base64Decode(strJson);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(strJson);
			intent.setData(content_url);
			context.startActivity(intent);

			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Imports an existing old data file only when the database holds no finished-download books,
	 * then deletes it; when such books exist the file stays in place.
	 */
	private static void removeOldFile(Context context, String path) {
		File oldfile = new File(path);
		if (oldfile.exists()) {
			LogUtil.error("pathEx1", path);
			if (!DbFacade.hasFinishedDownloadBooks(context)) {

				importBookDataFile(context, oldfile);
				oldfile.delete();
			}
		}
	}

	/**
	 * Checks the audio data file under both the internal and external roots known to
	 * SdCardRegistry, skipping a null root; each existing file goes through removeOldFile.
	 */
	public static void clearDownloadFiles(Context context) {
		String SDCardSpareDir = SdCardRegistry.getInstance().getInternalPath();
		if (SDCardSpareDir != null) {
			String filePath = SDCardSpareDir + "/" + WelmezaDataConst.AUDIO_PATH_VALUE + WelmezaDataConst.AUDIO_DATA_FILE_NAME;
			removeOldFile(context, filePath);
		}
		SDCardSpareDir = SdCardRegistry.getInstance().getExternalPath();
		if (SDCardSpareDir != null) {
			String filePath = SDCardSpareDir + "/" + WelmezaDataConst.AUDIO_PATH_VALUE + WelmezaDataConst.AUDIO_DATA_FILE_NAME;
			removeOldFile(context, filePath);
		}
	}

	/**
	 * Reads the whole file into memory, Base64-decodes it, drops a leading byte-order mark, then
	 * inserts every Book entry and saves every Chapter entry. It reads the format that
	 * backupBookData and writeBookDataFile produce.
	 */
	private static void importBookDataFile(Context context, File file) {
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			while (true) {
				if ((len = fis.read(buf)) == -1) {
					break;
				} else {
					bao.write(buf, 0, len);
				}
			}
			bao.close();
			fis.close();
			// toString uses the platform default charset; Base64 text is plain ASCII, so the
			// charset does not change it.
			String str = bao.toString();
			if (str == null || str.length() <= 0) {
				return;
			}
			str = Utility.base64Decode(str);
			// A leading U+FEFF would make JSONObject parsing fail, so it is removed first.
			if (str.startsWith("\uFEFF")) {
				str = str.substring(1);
			}
			JSONObject jso = new JSONObject(str);
			JSONArray jsa = new JSONArray(jso.getString("Book"));
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject json = jsa.getJSONObject(i);
				AudioBook audioBook = new AudioBook(json);
				DBService.getInstance(context).insertFindBook(audioBook);
				AppSettings.openBookInfo(context, audioBook, 2);
			}

			// backupBookData writes Chapter only when finished chapters exist; a file without it
			// throws JSONException here after the books are inserted, and the catch only logs it.
			jsa = new JSONArray(jso.getString("Chapter"));
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject json = jsa.getJSONObject(i);
				AudioChapter audioChapter = new AudioChapter();
				audioChapter.setDataFromJson(json);
				DbFacade.saveChapter(context, audioChapter);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes nothing when there are no finished-download books, so an earlier backup file stays as
	 * it was. Books and chapters are turned into JSON by their own setJsonData methods and
	 * collected under Book and Chapter.
	 */
	public static void backupBookData(Context context) {
		try {
			ArrayList<AudioBook> books = DbFacade.getFinishedDownloadBooks(context);
			if (books != null && books.size() > 0) {
				JSONArray jsa = new JSONArray();
				JSONObject jso = new JSONObject();

				for (int i = 0; i < books.size(); i++) {
					jsa.put(books.get(i).setJsonDataFromBook());
				}
				jso.put("Book", jsa);
				ArrayList<AudioChapter> chapters = DbFacade.getFinishedChapters(context);
				if (chapters != null && chapters.size() > 0) {
					JSONArray jsa1 = new JSONArray();
					for (int i = 0; i < chapters.size(); i++) {
						jsa1.put(chapters.get(i).setJsonDataFromChapter());
					}
					jso.put("Chapter", jsa1);
				}
				writeBookDataFile(jso.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The old file is deleted before writing; if encoding or writing then fails, the exception is
	 * only logged and no complete backup file remains.
	 */
	private static void writeBookDataFile(String content) {
		String filePath = WelmezaDataConst.MUSIC_AUDIO_PATH + WelmezaDataConst.AUDIO_DATA_FILE_NAME;
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			content = Utility.base64Encode(content);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The key includes the current user id, so each user gets a separate timestamp and a
	 * logged-out user writes under "0".
	 */
	public static void savePointTimestamp() {
		prefsEditor.putLong("point_" + getUserId(), Utility.currentDateMillis()).commit();
	}

	/**
	 * Needs the phone-state permission; the id is also stored in AppConfig.deviceId.
	 */
	public static String loadDeviceId(Context context) {
		return AppConfig.deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String getMacAddress(Context context) {
		return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}

	/**
	 * Builds a JSON object with the Wi-Fi MAC address and a device id. The id falls back to the
	 * MAC when the telephony id is empty, then to ANDROID_ID when that is empty too. Any
	 * exception, such as a missing permission, yields null.
	 */
	public static String buildUmengInfo(Context context) {
		try {
			JSONObject json = new JSONObject();

			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String macAddress = wifiManager.getConnectionInfo().getMacAddress();
			json.put("mac", macAddress);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = macAddress;
			}
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", deviceId);
			Log.e("Tools", "Umeng->" + json.toString());
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the manifest meta-data value as text, or null when the package lookup fails, there
	 * is no meta-data or the key is missing, since each of those throws inside the try and is
	 * swallowed.
	 */
	private static String readMetaData(Context context, String key) {
		String value = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			value = bundle.get(key).toString();
			if (value != null) {
				return value;
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Reads the channel name from manifest meta-data and logs it when present; null means none was
	 * found.
	 */
	public static String getChannel(Context context) {
		String channel = readMetaData(context, "UMENG_CHANNEL");
		if (channel != null) {
			Log.e("UMENG_CHANNEL", channel + "");
		}
		return channel;
	}

	/**
	 * Picks the screen by charge type: 0, 1 and 2 open MediaPlayAct on tab 1, 3 opens
	 * ChapterRecordActivity, and any other value opens nothing.
	 */
	public static void jumpToInfo(Context context, AudioBook audioBook) {
		Log.e("Tools", "jumpToInfo->" + audioBook.getChargtype());
		if (audioBook.getChargtype() == 2 || audioBook.getChargtype() == 1 || audioBook.getChargtype() == 0) {
			Intent intent = new Intent(context, MediaPlayAct.class);
			intent.putExtra("showtab", 1);
			intent.putExtra("audioBook", audioBook);
			context.startActivity(intent);
		} else if (audioBook.getChargtype() == 3) {
			Intent intent = new Intent(context, ChapterRecordActivity.class);
			intent.putExtra("audioBook", audioBook);
			context.startActivity(intent);
		}
	}

	/**
	 * A missing package leaves the result null, and AppConfig.version is set to null too.
	 */
	public static String loadVersionName(Context context) {
		String guideCode = null;
		try {
			guideCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AppConfig.version = guideCode;
		return guideCode;
	}

	/**
	 * Returns -1 when the package info is unavailable. The value is also stored in
	 * AppConfig.versionCode.
	 */
	public static int loadVersionCode(Context context) {
		int code = -1;
		try {
			code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AppConfig.versionCode = code;
		return code;
	}

	/**
	 * A missing type_update gives 0, which is still passed to the listener.
	 */
	public static void handleUpdateIntent(Intent intent, ChapterListener chapterListener) {
		// receive intent data
		int typeupdate = intent.getIntExtra("type_update", 0);

		chapterListener.onTypeUpdate(typeupdate);
	}

	/**
	 * Asks DBService with the user key, the same identifier the purchase lookups use, rather than
	 * the user id.
	 */
	private static boolean canPlayChapter(final Activity activity, AudioChapter audioChapter) {
		DBService dbService = DBService.getInstance(activity);
		String userId = AppSettings.getUserKey();
		boolean canPlay = dbService.checkUserPayChapterCanPlay(audioChapter, userId);
		if (canPlay)
			return true;
		else
			return false;
	}

	/**
	 * The domain must end in a 2 to 4 letter label or a 1 to 3 digit group, optionally inside
	 * brackets, so a domain whose last label has 7 letters is rejected. A null email throws
	 * NullPointerException.
	 */
	public static boolean isValidEmail(String email) {
		String mail = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		if (regexMatches(mail, email)) {
			return true;
		}
		return false;
	}

	/**
	 * matches() needs the whole string to fit, not just part of it; the pattern is compiled again
	 * on each call.
	 */
	public static boolean regexMatches(String regex, String s) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(s);
		return m.matches();
	}

	/**
	 * Formats seconds as mm:ss with no hour field, so 3725 gives 62:05; the cast to int happens
	 * before the division.
	 */
	@SuppressLint("DefaultLocale")
	public static String formatDuration(long aDuration) {
		int minute = (int) aDuration / 60;
		int second = (int) (aDuration - minute * 60);
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * Fetches activity gift info first; QqLoginStarter, given type, openId and the listener, is
	 * the callback for that request.
	 */
	public static void sendCallback(Activity activity, OpenIdListener qqListener, String openId, final int type) {
		fetchActivityGift(activity, new QqLoginStarter(type, openId, qqListener));
	}

	/**
	 * Clears the player's local-only flag, then broadcasts the chapter under a fixed action
	 * string; Welmeza.MediaPlayer must exist.
	 */
	public static void sendPlayBroadcast(Context context, AudioChapter audioChapter) {
		Welmeza.MediaPlayer.setPlayFlagOnlyLocal(false);
		Intent intent = new Intent("com.youmay.chapterlist.play");
		intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
		intent.putExtra("audioChapter", audioChapter);
		intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
		context.sendBroadcast(intent);
	}
}
