/*
 * Runs the main screen: a TabHost of child activities switched by a bottom RadioGroup, plus a
 * round cover image that shows and controls playback. onCreate builds the tabs and registers two
 * broadcast receivers, which onDestroy unregisters. It also prepares a status-bar notification. On
 * the first launch under a new guide code it loads preset books from assets; on later launches it
 * checks for updates, clears download files and resends submitted orders. currentChapter is the
 * shared play state, and a book id of -1 marks a local file handled by a separate player screen.
 * restorePlayState, onPlayClicked and onResume each feed updatePlayStateDrawable.
 */
package com.VELDALIA.listen;

import android.app.ActivityGroup;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.Toast;

import app.config.AppConfig;
import app.log.LogUtil;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.data.model.User;
import cn.welmeza.media.dao.DBService;
import cn.welmeza.media.hybrid.Hybrid;
import cn.welmeza.media.player.WelmezaMediaPlayer;
import cn.welmeza.util.WelmezaDataConst;
import cn.welmeza.util.WelmezaEventConst.PlayStateEventType;

import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.account.SdCardRegistry;
import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.dao.AdDatabase;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.http.HttpRequestTask;
import com.VELDALIA.listen.local.LocalityMusicPlayerActivity;
import com.VELDALIA.listen.local.music.PlaybackController;
import com.VELDALIA.listen.local.music.service.PlaybackState;
import com.VELDALIA.listen.payment.PaymentOrder;
import com.VELDALIA.listen.view.ConfirmDialog2;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChapterListener: onRefreshRequested reruns the startup sync, and onTypeUpdate
 * forwards a state code to messageHandler.
 */
public class MainActivity  extends ActivityGroup implements
		ChapterListener {
	TabHost tabHost;
	/**
	 * initTabs uses indexes 0, 1, 3 and 4 of this array as tab tags and indicators.
	 */
	String[] tabNames = { "bookshelf", "bookstore", "mediaplay", "mine",
			"setting" };
	/**
	 * onResume toggles the RadioGroup child at this index, so each resume re-checks that button.
	 */
	int currentTabIndex = 1;// 默认点击书城TAB
	/**
	 * Static, so it is shared by every instance; it stays null until buildNotification runs, which
	 * is why each use checks it first.
	 */
	private static NotificationManager notificationManager = null;
	private Intent notificationIntent = null;
	private PendingIntent notificationPendingIntent = null;
	private Notification notification = null;
	/**
	 * showNotification posts under this id and cancelNotification and onResume remove it, so a
	 * repeated post replaces the notification instead of adding one.
	 */
	private final int notificationId = 275;
	private int lastIndex = -1;
	private LoadingDialog2 loadingDialog = null;
	int pageIndex = 1;
	int defaultTabIndex = 0;// syncVipOrders 的重试次数
	private final int requestCode = 2;

	/** the layout of main bottom table **/
	private RadioGroup radioGroup;
	/** the background of media play **/
	ImageView coverView;
	/** the current message handler **/
	Handler messageHandler = new MainHandler(this);
	/**
	 * Registered by registerActionReceiver during initTabs and unregistered in onDestroy.
	 */
	private BroadcastReceiver userActionReceiver = new MainReceiver(this);
	private Animation rotateAnimation;
	/**
	 * Guards startCoverRotation so repeated PLAY_PLAY updates do not restart the animation from
	 * zero degrees; stopCoverRotation clears it.
	 */
	private boolean isRotating = false;
	/**
	 * Created and registered in registerMediaReceiver, unregistered in onDestroy.
	 */
	private PlayAlertBroadcast mediaMountReceiver;

	@Override
	public void onRefreshRequested() {
		initPlaybackData();
	}

	@Override
	public void onTypeUpdate(int nState) {
		// Puts message code 38 with the new state in arg1 and posts it to messageHandler, which
		// handles it on its own looper.
		Message msg = new Message();
		msg.what = 38;
		msg.arg1 = nState;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onPlaybackDone() {
		// do nothing
	}

	/**
	 * 应用启动时检查快捷方式
	 */
	private void checkShortcut() {
		// Skips the shortcut when the stored flag is set or the launcher already lists an entry
		// with the app name; createShortcut then sets the flag, so later launches skip both
		// checks.
		if (!AppSettings.isShortcutFlag() && !hasLauncherShortcut()) {
			createShortcut();
		}
	}

	/**
	 * 注册用来监听手机SD卡状态的广播接收器
	 */
	private void registerMediaReceiver() {
		mediaMountReceiver = new PlayAlertBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media mount broadcasts carry a file: data URI, and a filter without a matching data
		// scheme would not receive them.
		filter.addDataScheme("file");
		registerReceiver(mediaMountReceiver, filter);
	}

	/**
	 * 初始化tab设置以及tab中的activity内容
	 */
	private void initTabs() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// The LocalActivityManager setup is what lets tabs whose content is an Intent start their
		// child activities.
		tabHost.setup(this.getLocalActivityManager());
		// The guide view is added on top of the tab host; onKeyDown checks its visibility before
		// handling back.
		tabHost
				.addView(ViewFlowGuideController.getInstance().createView(
						getApplicationContext(), this));
		radioGroup = (RadioGroup) findViewById(R.id.toolbar);
		coverView = (ImageView) findViewById(R.id.active_playing);

		// Measures coverView at its natural size with unspecified specs, ahead of the first layout
		// pass.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		coverView.measure(w, h);
		tabHost.addTab(tabHost.newTabSpec(tabNames[0]).setIndicator(tabNames[0])
				.setContent(new Intent(this, BookShelfFragmentActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(tabNames[1]).setIndicator(tabNames[1])
				.setContent(new Intent(this, BookCityActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(tabNames[3]).setIndicator(tabNames[3])
				.setContent(new Intent(this, MineActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(tabNames[4]).setIndicator(tabNames[4])
				.setContent(new Intent(this, SetActivity.class)));
		// Must follow the findViewById calls above, because setListeners dereferences radioGroup
		// and coverView.
		registerActionReceiver();
		setListeners();
	}

	/**
	 * 加载预置书籍，读取assets/preset_books/下的信息，加载到数据库
	 */
	private void loadPresetBooks() {
		try {
			// Reads the whole asset into memory in 1 KB chunks and decodes it as UTF-8.
			InputStream in = getAssets().open("preset_books/presetBooks.txt");
			// 读取流数据
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			in.close();
			// 把读取的 byte[] 数据构建成一个字符串
			String jsonStr = new String(data, "utf-8");
			// Drops a leading byte-order mark, which would otherwise make the JSON parse fail on
			// its first character.
			if (jsonStr.startsWith("\ufeff")) {
				jsonStr = jsonStr.substring(1);
			}
			JSONObject jobj = new JSONObject(jsonStr);
			// Expects a top-level "content" array; each element becomes an AudioBook marked with
			// collect flag 1 and is inserted. A JSONException is caught and printed, so startup
			// goes on, and any books inserted before the failure stay in the database.
			JSONArray jsonArray = jobj.getJSONArray("content");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject bookObeject = jsonArray.getJSONObject(i);
				AudioBook audioBook = new AudioBook(bookObeject);
				audioBook.setCollectFlag(1);
				DBService mDbService = DBService.getInstance(this);
				mDbService.insertPresetBook(audioBook);
				AppSettings.startBookTask(this, audioBook);// 同步书籍收听进度

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startUpdateCheck() {
		AppSettings.checkUpdate(this, null, null, 0);
	}

	private void setListeners() {
		radioGroup.setOnCheckedChangeListener(new TabCheckListener(this));
		coverView.setOnClickListener(new MainClickListener(this));
	}

	final void restorePlayState() {
		// A missing "currentbookID" reads as 0. An id of -1 rebuilds a local-file chapter from
		// "LocalityPath" and shows the paused cover. A positive id with a stored chapter id above
		// 0 also shows paused. Anything else, such as 0 on a first run, shows the default icon.
		long bookid = AppSettings.prefs.getLong("currentbookID",
				0);
		if (bookid == -1) {
			currentChapter = new AudioChapter();
			currentChapter.setBookid(-1);
			currentChapter.setFilePath(AppSettings.prefs.getString(
					"LocalityPath", ""));
			updatePlayStateDrawable(PlayAction.PLAY_PAUSE, bookid + "");
		} else if (bookid > 0
				&& DbFacade.getChapterIdOfBook(this, bookid) > 0) {
			updatePlayStateDrawable(PlayAction.PLAY_PAUSE, bookid + "");
		} else {
			updatePlayStateDrawable(PlayAction.PLAY_DEFAULT, bookid + "");
		}
	}

	AudioChapter currentChapter;

	final void onPlayClicked() {
		// A local file opens the local player on the file's folder. A live media player resumes
		// currentChapter. Otherwise playback is rebuilt from the saved book id.
		if (currentChapter != null && currentChapter.getBookid() == -1) {
			Bundle bundle = new Bundle();
			// The player receives the parent folder, not the file; for an empty path getParent
			// returns null.
			File file = new File(currentChapter.getFilePath());
			bundle.putString(LocalityMusicPlayerActivity.keyPath,
					file.getParent());
			Intent intent = new Intent(this, LocalityMusicPlayerActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (Welmeza.MediaPlayer != null && currentChapter != null) {
			// The final false argument is also used wherever the player is already paused or
			// playing, and in those branches the playing cover is set at once.
			AppSettings.startMediaPlay(this, DbFacade.getBookByID(this,
					currentChapter.getBookid()), currentChapter, false,
					2L, 0, false);
			updatePlayStateDrawable(PlayAction.PLAY_PLAY, currentChapter
					.getBookid()
					+ "");
		} else {
			AudioChapter chapter = null;
			final long bookid = AppSettings.prefs.getLong(
					"currentbookID", 0);
			// Needs a saved book id and a stored chapter id above 0; otherwise it falls through to
			// the no-chapter toast.
			if (bookid > 0
					&& DbFacade.getChapterIdOfBook(this, bookid) > 0) {
				// A value of -1 is replaced with 0 before any playback starts.
				if (AppConstants.noIndex == -1) {
					AppConstants.noIndex = 0;
				}
				final AudioBook book = DbFacade.getBookByID(this, bookid);
				chapter = DbFacade.findChapterByBookID(this,
						book.getBookid(), book.getCurrentChapterID());

				// Online, or with the hybrid player enabled, a chapter can start whether or not it
				// is downloaded.
				if (NetworkChecker.getInstance().isConnected(this)
						|| Hybrid.USE_HYBRID_PLAYER) {
					if (Welmeza.MediaPlayer != null) {
						// Clears the player's local-only flag before starting, so it is not
						// restricted to local files.
						Welmeza.MediaPlayer.setPlayFlagOnlyLocal(false);
					}
					if (chapter != null) {
						// Download flag 2 is the value the offline branch also requires before it
						// will start a chapter.
						if (chapter.getDownloadFlag() == 2) {
							if (Welmeza.MediaPlayer != null
									&& (Welmeza.MediaPlayer.getState() == PlayStateEventType.PLAY_STATE_PAUSE || Welmeza.MediaPlayer
											.getState() == PlayStateEventType.PLAY_STATE_PLAY)) {
								AppSettings.startMediaPlay(this, book, chapter,
										false,
										2L, 0, false);
								updatePlayStateDrawable(PlayAction.PLAY_PLAY, chapter
										.getBookid()
										+ "");
							} else {
								// When no player is paused or playing, the call passes true as the
								// last argument and the cover is left as it is here.
								AppSettings.startMediaPlay(this, book, chapter,
										false,
										2L, 0, true);
							}
						} else {
							if (Welmeza.MediaPlayer == null
									|| chapter == null
									|| (Welmeza.MediaPlayer.getState() != PlayStateEventType.PLAY_STATE_PLAY && Welmeza.MediaPlayer
											.getState() != PlayStateEventType.PLAY_STATE_PAUSE)) {
								AppSettings.startMediaPlay(this, book, chapter,
										false,
										2L, 0, true);
							} else {
								AppSettings.startMediaPlay(this, book, chapter,
										false,
										2L, 0, false);
								updatePlayStateDrawable(PlayAction.PLAY_PLAY, chapter
										.getBookid()
										+ "");
							}
						}
					}
				} else {
					// Offline without the hybrid player: an active player resumes; a missing
					// chapter, or one whose download flag is not 2, shows a network-error toast; a
					// chapter with flag 2 starts with true.
					if (Welmeza.MediaPlayer != null
							&& (Welmeza.MediaPlayer.getState() == PlayStateEventType.PLAY_STATE_PAUSE || Welmeza.MediaPlayer
									.getState() == PlayStateEventType.PLAY_STATE_PLAY)) {
						AppSettings.startMediaPlay(this, book, chapter,
								false, 2L, 0,
								false);
						updatePlayStateDrawable(PlayAction.PLAY_PLAY, chapter
								.getBookid()
								+ "");
					} else if (chapter == null || chapter.getDownloadFlag() != 2) {
						WelmezaMediaPlayer player = Welmeza.MediaPlayer;
						Toast.makeText(this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						// A downloaded chapter plays offline, as it does online.
						AppSettings.startMediaPlay(this, book, chapter,
								false, 2L, 0, true);
					}
				}
			} else {
				// Reached when no book is saved or the saved book has no stored chapter id.
				Toast.makeText(this, "暂未有收听章节", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void sendRequest(String method, Bundle args, long userid,
			long bookid, int type) {
		// Each request runs on its own new thread, and VipResultCallback receives the order type
		// code to tell the results apart.
		HttpRequestTask task = new HttpRequestTask(new VipResultCallback(this,
				type), method, args);
		new Thread(task).start();
	}

	@SuppressWarnings("deprecation")
	void updatePlayStateDrawable(PlayAction action, String bookid) {
		if (null != coverView && bookid != null && bookid != "") {
			String coverPath;
			StringBuffer buffer = new StringBuffer();
			buffer.append(WelmezaDataConst.PICTURE_PATH).append(bookid)
					.append(".png");
			coverPath = buffer.toString();
			if (!new File(coverPath).exists()) {
				// An id of "-1" also goes through this lookup, and getCoverImagePath returns ""
				// when no card holds the image.
				if (!bookid.equals("0") && !bookid.equals(""))
					coverPath = getCoverImagePath(bookid);
			}
			Drawable drawable = Utility.createRoundedDrawable(this, coverPath,
					360.0f);
			if (drawable == null)
				drawable = Utility.createRoundedDrawable(this, "file://",
						360.0f);
			switch (action) {
			case PLAY_DEFAULT:
				// The default state clears the background and shows only the default icon, so no
				// cover image is drawn.
				coverView.setBackgroundResource(0);
				coverView.setImageResource(R.drawable.welmeza_bofang_default);
				break;
			case PLAY_PLAY:
				coverView.setBackgroundDrawable(drawable);
				coverView.setImageResource(R.drawable.welmeza_bofang_playing);
				// Starts the rotation only if it is not already running, keeping the current angle
				// across updates.
				if (!isRotating)
					startCoverRotation();
				break;
			case PLAY_PAUSE:
				coverView.setBackgroundDrawable(drawable);
				coverView.setImageResource(R.drawable.welmeza_bofang_pause);
				// Pausing cancels the rotation, so the cover stops where it is.
				stopCoverRotation();
				break;
			default:
			}
		} else {
			LogUtil.error("setPlayStateDrawable", "更改播放状态数据为空");
		}
	}

	private String getCoverImagePath(String bookid) {
		String appIconPath = null;
		SdCardRegistry cardRegistry = SdCardRegistry.getInstance();
		String internalPath = cardRegistry.getInternalPath();
		// Checks the internal card first and then the external card; the result is never null, and
		// it is "" when neither holds the file.
		if (internalPath != null) {
			appIconPath = internalPath + WelmezaDataConst.PICTURE_PATH_VALUE
					+ bookid + ".png";
			if (!new File(appIconPath).exists()) {
				appIconPath = getCoverPathFallback(bookid);
			}
		} else {
			appIconPath = getCoverPathFallback(bookid);
		}

		return appIconPath;
	}

	private String getCoverPathFallback(String bookid) {
		SdCardRegistry mSdRegistry = SdCardRegistry.getInstance();
		String externalPath = mSdRegistry.getExternalPath();

		if (externalPath != null) {
			String externalIconPath = externalPath
					+ WelmezaDataConst.PICTURE_PATH_VALUE + bookid + ".png";
			if (new File(externalIconPath).exists()) {
				return externalIconPath;
			}
		}
		return "";
	}

	/**
	 * <ul>
	 * <li>检查版本更新</li>
	 * <li>上传付费记录</li>
	 * </ul>
	 */
	private void initPlaybackData() {
		// Runs the update check, clears download files and then queues the order sync;
		// onRefreshRequested and non-first launches use this sequence.
		startUpdateCheck();
		AppSettings.clearDownloadFiles(this);
		syncVipOrders();
	}

	private void initRotateAnimation() {
		// One full turn about the view's centre every 16 seconds. The linear interpolator keeps
		// the speed constant, and a repeat count of Integer.MAX_VALUE keeps it turning in practice
		// without end.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(16000L);
		rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	private void startCoverRotation() {
		if (rotateAnimation != null) {
			isRotating = true;
			// Sets the flag before starting, so a PLAY_PLAY update during startup does not start
			// the animation a second time.
			coverView.startAnimation(rotateAnimation);
			rotateAnimation.startNow();
		}
	}

	private void stopCoverRotation() {
		if (rotateAnimation != null) {
			// Cancelling and clearing the flag lets the next PLAY_PLAY update start the rotation
			// again.
			rotateAnimation.cancel();
			isRotating = false;
		}
	}

	ConfirmDialog2 exitDialog;

	private void showExitDialog() {
		// Once the dialog exists, each call toggles it: a shown dialog is dismissed and a hidden
		// one is shown.
		if (exitDialog == null) {
			exitDialog = new ConfirmDialog2(this, R.layout.login_dialog);
			exitDialog.setText("提示", "是否退出优美动听?", R.id.cd_text,
					R.id.cd_msgScrollView);
			// ToolbarClickListener receives the clicks for the yes, hide and no buttons.
			exitDialog.setButtons(new ToolbarClickListener(this), R.id.yes,
					R.id.hide, R.id.no);
		} else {
			/** 再次弹出的时候，判断当前是否在显示状态 **/
			if (exitDialog.isDialogShowing()) {
				exitDialog.dismissDialog();
			} else {
				exitDialog.showDialog();
			}
		}
	}

	final void cancelNotification() {
		if (notificationManager != null) {
			// Removes notification 3411 and this screen's own notification before the app exits.
			notificationManager.cancel(3411);
			notificationManager.cancel(notificationId);
		}
		AppSettings.exitApp(this);
	}

	final void showNotification() {
		// Posts the notification prepared by buildNotification; the null check covers calls made
		// before it has run.
		if (notificationManager != null) {
			notificationManager.notify(notificationId, notification);// notificationId根据程序需求自定义
		}
	}

	private void buildNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		// FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all action.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.icon = R.drawable.kuwo_logo_square_35dp;// 设置通知栏消息标题的图标
		notification.tickerText = "优美动听";// 状态栏第一次显示的信息
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.kwing_notification);
		contentView.setImageViewResource(R.id.notification_icon,
				R.drawable.kuwo_logo_square_35dp);
		contentView.setTextViewText(R.id.notification_title, "优美动听");
		contentView.setTextViewText(R.id.notification_content,
				"您正在收听‘优美动听’精彩内容~");
		notification.contentView = contentView;

		notificationIntent = new Intent(getApplicationContext(),
				MainActivity.class);
		// Tapping the notification reopens MainActivity; request code 0 and no flags are used.
		notificationPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent, 0);
		notification.contentIntent = notificationPendingIntent;
	}

	/** 将已提交的订单逐个发送到服务器更新 **/
	final void syncVipOrders() {

		// 只有包月
		List<User> submitVipUsers = DbFacade.getSubmittedUsers(this,
				DbFacade.selectVipSubmitted);
		// Each group of submitted orders sends one "viporderupdate" request per user, each on its
		// own thread. The type codes are 6 for the first two groups, 5 for whole books, 8 for
		// other chapters and 16 for batches. For example, two monthly orders and one book order
		// start three threads.
		if (submitVipUsers != null && submitVipUsers.size() > 0) {

			for (int i = 0; i < submitVipUsers.size(); i++) {
				User user = submitVipUsers.get(i);
				Bundle bundle = PaymentOrder.orderBundle(
						String.valueOf(user.getOrderid()),
						String.valueOf(user.getTimeStampID()),
						6, 0);
				sendRequest("viporderupdate",
						bundle, 0, 0, 6);
			}
		}

		// 只有点播
		List<User> submitVirtualUsers = DbFacade.getSubmittedUsers(this,
				DbFacade.selectVirtualSubmitted);
		if (submitVirtualUsers != null && submitVirtualUsers.size() > 0) {

			for (int i = 0; i < submitVirtualUsers.size(); i++) {
				User user = submitVirtualUsers.get(i);
				Bundle bundle = PaymentOrder.orderBundle(
						String.valueOf(user.getOrderid()),
						String.valueOf(user.getTimeStampID()),
						6, 0);
				sendRequest("viporderupdate",
						bundle, 0, 0, 6);
			}
		}
		// 购买整本书
		List<User> submitBookUsers = DbFacade.getSubmittedUsers(this,
				DbFacade.selectSubmittedBookUsers);
		LogUtil.error("size☺☺☺☺☺☺☺☺☺☺☺", submitBookUsers.size());
		if (submitBookUsers != null && submitBookUsers.size() > 0) {

			for (int i = 0; i < submitBookUsers.size(); i++) {
				User user = submitBookUsers.get(i);
				// Only whole-book orders pass the user's book id into the bundle; the other groups
				// pass 0.
				Bundle bundle = PaymentOrder.orderBundle(
						String.valueOf(user.getOrderid()),
						String.valueOf(user.getTimeStampID()),
						5,
						user.getBookID());
				sendRequest(
						"viporderupdate",
						bundle,
						user.getBookID(),
						0,
						5);
			}
		}
		// 购买其他章节
		List<User> submitOtherChapterUsers = DbFacade.getSubmittedUsers(this,
				DbFacade.selectSubmittedOtherChapter);
		LogUtil.error("size☺☺☺☺☺☺☺☺☺☺☺", submitOtherChapterUsers.size());
		if (submitOtherChapterUsers != null && submitOtherChapterUsers.size() > 0) {
			for (int i = 0; i < submitOtherChapterUsers.size(); i++) {
				User user = submitOtherChapterUsers.get(i);
				Bundle bundle = PaymentOrder.orderBundle(
						String.valueOf(user.getOrderid()),
						String.valueOf(user.getTimeStampID()),
						8, 0);
				sendRequest(
						"viporderupdate",
						bundle,
						user.getBookID(),
						0,
						8);
			}
		}
		// 批量购买
		List<User> submitBatchUsers = DbFacade.getSubmittedUsers(this,
				DbFacade.selectSubmittedBatch);
		LogUtil.error("size☺☺☺☺☺☺☺☺☺☺☺", submitBatchUsers.size());
		if (submitBatchUsers != null && submitBatchUsers.size() > 0) {
			for (int i = 0; i < submitBatchUsers.size(); i++) {
				User user = submitBatchUsers.get(i);
				Bundle bundle = PaymentOrder.orderBundle(
						String.valueOf(user.getOrderid()),
						String.valueOf(user.getTimeStampID()),
						16, 0);
				sendRequest(
						"viporderupdate",
						bundle,
						user.getBookID(),
						0,
						16);
			}
		}
	}

	private void syncUserState() {
		// onCreate calls this only when a user is logged in; DailyLoginCallback handles the gift
		// response.
		AppSettings.fetchActivityGift(this, new DailyLoginCallback(this));
	}

	/**
	 * 查询Launcher是否存在应用程序的快捷方式
	 * 
	 * @return 是否存在快捷方式
	 */
	private boolean hasLauncherShortcut() {
		ContentResolver resolver = this.getContentResolver();
		// Builds the favorites URI from the authority of the provider guarded by the launcher's
		// READ_SETTINGS permission, then looks for a row whose title equals the app name.
		Uri uri = Uri.parse("content://"
				+ getLauncherAuthority(this,
						"com.android.launcher.permission.READ_SETTINGS")
				+ "/favorites?notify=true");
		Cursor cursor = resolver.query(uri, new String[] { "title",
				"iconResource" }, "title=?",
				new String[] { getString(R.string.app_name) }, null);
		// Any matching row counts as an existing shortcut; the cursor is closed on both paths.
		if (cursor != null && cursor.getCount() > 0) {
			// 存在同名
			System.out.println("已创建");
			cursor.close();
			return true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}
	}

	private String getLauncherAuthority(Context context, String readPermission) {
		if (readPermission == null)
			return null;
		PackageManager localPackageManager = context.getPackageManager();
		List<PackageInfo> packages = localPackageManager
				.getInstalledPackages(
						PackageManager.GET_PROVIDERS);
		if (packages != null) {
			for (PackageInfo localPackageInfo : packages) {
				ProviderInfo[] providers = localPackageInfo.providers;
				if (providers != null) {
					for (ProviderInfo provider : providers) {
						// A provider matches on either its read or its write permission, and the
						// first match found across the installed packages wins.
						if (readPermission.equals(provider.readPermission))
							return provider.authority;
						if (readPermission.equals(provider.writePermission))
							return provider.authority;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Add Shortcut
	 */
	private void createShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// The "duplicate" extra set to false asks the launcher not to add a second copy.
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		// 快捷方式的图标
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.kuwo_logo_square_35dp);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// The shortcut opens SplashActivity as a MAIN/LAUNCHER entry, not this screen.
		Intent intent = new Intent(MainActivity.this, SplashActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
		// The flag is set right after the broadcast, without confirmation from the launcher.
		AppSettings.setShortcutFlag(true);
	}

	public void registerActionReceiver() {
		// Covers forced exit, VIP and login updates, free-type changes, the play, pause, stop and
		// change actions, and headset plugging.
		IntentFilter intent_filter = new IntentFilter();
		intent_filter.addAction("forceexitd");
		intent_filter.addAction("com.VELDALIA.listen.updatevip");
		intent_filter.addAction("com.VELDALIA.listen.qqonlogin");
		intent_filter.addAction("com.VELDALIA.listen.update.freetype");
		intent_filter.addAction("com.VELDALIA.listen.play");
		intent_filter.addAction("com.VELDALIA.listen.pause");
		intent_filter.addAction("com.VELDALIA.listen.stop");
		intent_filter.addAction("com.VELDALIA.listen.change");
		intent_filter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(userActionReceiver, intent_filter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting the no-title window feature must come before setContentView, or the framework
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		initTabs();
		registerMediaReceiver();
		checkShortcut();
		buildNotification();

		// A stored guide code that differs from the current user agent, as on a first install,
		// shows the guide from page 0 and loads preset books instead of running initPlaybackData.
		// Storing the code below makes the next launch take the else branch.
		if (!AppSettings.getGuideCode().equals(
				AppConfig.userAgent)) {
			ViewFlowGuideController.getInstance().scrollToPage(0);
			loadPresetBooks();
		} else {
			initPlaybackData();
		}
		Log.e("url", AppConfig.baseUrl + "");
		Log.e("sdpath", WelmezaDataConst.sdPath + "");
		AppSettings.setGuideCode(AppConfig.userAgent);
		// The animation is created before restorePlayState so later play-state updates have a
		// rotation to start or cancel.
		initRotateAnimation();
		restorePlayState();
		((ApplicationInfo) getApplication()).addActivity(this);
		if (AppSettings.isLoggedIn()) {
			syncUserState();
		}
		AdDatabase.getInstance(this).init();
		// A launch that says local music is playing shows the playing cover for id "-1" right
		// away.
		if (getIntent().getBooleanExtra(
				LocalityMusicPlayerActivity.keyIsPlaying, false))
			updatePlayStateDrawable(PlayAction.PLAY_PLAY, "-1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters both receivers registered during onCreate.
		this.unregisterReceiver(userActionReceiver);
		unregisterReceiver(mediaMountReceiver);
		((ApplicationInfo) getApplication()).removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the guide is visible, back is consumed and does nothing else; other keys return
		// false.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (ViewFlowGuideController.getInstance().isVisible())
				ret = true;
			else
				showExitDialog();
			break;
		default:
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the statistics page that onResume starts.
		StatsAgent.getInstance().endPage(this, MainActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this,
				MainActivity.class.getName());
		((RadioButton) radioGroup.getChildAt(currentTabIndex)).toggle();
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}
		// Local files take their state from PlaybackController. Otherwise the media player's play
		// or pause state decides, and any other state, or a null currentChapter, leaves the cover
		// unchanged.
		if (currentChapter != null && currentChapter.getBookid() == -1) {
			if (PlaybackController.getInstance(getApplicationContext())
					.getPlayerState() == PlaybackState.Playing) {
				updatePlayStateDrawable(PlayAction.PLAY_PLAY,currentChapter
						.getBookid()
						+ "");
			} else {
				updatePlayStateDrawable(PlayAction.PLAY_PAUSE,currentChapter
						.getBookid()
						+ "");
			}
		} else {
			if (Welmeza.MediaPlayer != null) {
				if (Welmeza.MediaPlayer.getState() == PlayStateEventType.PLAY_STATE_PLAY) {
					if (currentChapter != null) {
						updatePlayStateDrawable(PlayAction.PLAY_PLAY,currentChapter
								.getBookid()
								+ "");
					}
				} else if (Welmeza.MediaPlayer.getState() == PlayStateEventType.PLAY_STATE_PAUSE) {
					if (currentChapter != null) {
						updatePlayStateDrawable(PlayAction.PLAY_PAUSE,
								currentChapter.getBookid() + "");
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
