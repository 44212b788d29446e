/*
 * Sets up process-wide state when the app process starts, but only in the main process. There it
 * computes screen scaling factors, binds the download service, detects storage volumes, loads
 * saved settings into static config and picks a writable storage root. The static scale fields and
 * the static instance are written here for other classes to read; for example,
 * BatchBuyChapterActivity reads screenShortSide. It keeps a list of open activities so finishAll
 * can close them together. It also offers helpers that record chapter progress, report chapter
 * clicks, open the playback screen, and check free space before a download, reporting the result
 * through storageState and a caller's handler.
 */
package com.VELDALIA.listen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.welmeza.Welmeza;
import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.hybrid.Hybrid;
import cn.welmeza.util.WelmezaDataConst;

import app.config.AppConfig;
import app.log.LogUtil;
import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.SdCardInfo;
import com.VELDALIA.listen.account.SdCardRegistry;
import com.VELDALIA.listen.account.StorageDetector;
import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.local.music.PlaybackController;
import com.VELDALIA.listen.pay.TingOtherService;
import com.VELDALIA.listen.view.ConfirmDialog;
import com.VELDALIA.listen.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplicationInfo extends Application
{
	/**
	 * Created only in the main process inside onCreate, so addActivity, removeActivity and
	 * finishAll expect to run in that process.
	 */
	private List<Activity> activities;

	public static IWXAPI wxApi;

	/**
	 * Reference sizes used as divisors in initDisplayMetrics: the screen's short side is divided
	 * by designWidth and its long side by designHeight.
	 */
	public static float designWidth = 1280.0f;
	public static float designHeight = 800.0f;
	/**
	 * Placeholder values until initDisplayMetrics replaces them with the real pixel sizes.
	 */
	public static float screenShortSide = 1280.0f;
	public static float screenLongSide = 800.0f;
	public static float density = 1.0f;
	public static float scaledDensity = 1.0f;
	public static float widthScale = 1.0f;
	public static float heightScale = 1.0f;
	public static float scale = 1.0f;
	/**
	 * Result of checkStorageForDownload: 0 means the current root has room, 1 means only the other
	 * card has room, and 2 means no room was found; branches that match no case leave the previous
	 * value.
	 */
	public int storageState = 0;

	public boolean initialized = false;
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	private NotificationMgr notificationMgr;
	static ApplicationInfo instance;
	SdCardRegistry storageManager;
	Handler handler = new StorageWarningHandler(this);
	ConfirmDialog mainView;
	PlaybackController musicPlayer;

	/**
	 * Does nothing when the chapter's book is not in the database; otherwise it saves the chapter
	 * as current in settings, then updates the book's chapter, stores the chapter row and stores
	 * its listening time.
	 */
	void updateChapterRecord(AudioChapter ac)
	{
		AudioBook ab = DbFacade.getBookByID(this, Long.valueOf(ac.getBookid()));
		if (ab != null)
		{
			AppSettings.saveCurrentChapter(Long.valueOf(ab.getBookid()), Long.valueOf(ac.getChapterid()), Long.valueOf(ac.getChapterindex()), ac.getChaptername());
			DbFacade.updateBookChapter(this, Long.valueOf(ac.getBookid()), Long.valueOf(ac.getChapterid()));
			DbFacade.addChapter(this, Long.valueOf(ab.getBookid()), ac);
			DbFacade.updateChapterTime(this, Long.valueOf(ab.getBookid()), Long.valueOf(ac.getChapterid()), Long.valueOf(ac.getListenChapterTime()));
		}
	}

	void sendChapterClick(String bookId, String chapterId)
	{
		Bundle request = new Bundle();
		request.putString("bookid", bookId);
		request.putString("chapterid", chapterId);
		// The request is sent asynchronously, and its reply goes to EmptyResponseListener.
		WelmezaProvider.getInstance().getAnyInfo_async("chapterclick", request, new EmptyResponseListener(this));
	}

	final void openBroadStart(AudioChapter chapter)
	{
		Intent localIntent = new Intent(this, BroadStartAct.class);
		localIntent.putExtra("audioChapter", chapter);
		localIntent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
		// A new-task flag is needed because the activity is started from the Application context
		// rather than from an activity.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(localIntent);
	}

	private void startCheckService()
	{
		TingOtherService.startPost(instance, "com.android.action.ting.other.service.check", null, null);
	}

	// if the current download path is not writable, switch to the other mounted card
	private void chooseStorageDir()
	{
		boolean flag = false;
		// Probes the root by creating a file named after the current time and then deleting it; an
		// IOException, such as from a read-only directory, counts as not writable.
		File f = new File(AppConstants.storageRoot + "/" + System.currentTimeMillis() + ".txt");
		try
		{
			flag = f.createNewFile();
			f.delete();
		} catch (IOException e)
		{
			e.printStackTrace();
			flag = false;
		}
		if (!flag)
		{
			Map map = SdCardRegistry.getCardInfoMap();
			// Only the first two entries, in the map's iteration order, are looked at. If the root
			// equals the first card's mount point, it moves to the second card if that card is
			// mounted; otherwise, including when the root matches neither card, it moves to the
			// first card if mounted. With one card or fewer, nothing changes.
			if (map.size() > 1)
			{
				Iterator i = map.keySet().iterator();
				SdCardInfo inner = (SdCardInfo) map.get(i.next());
				SdCardInfo extra = (SdCardInfo) map.get(i.next());
				if (inner.getMountPoint().equals(AppConstants.storageRoot))
				{
					if (extra.isMounted())
					{
						AppConstants.storageRoot = extra.getMountPoint();
						AppSettings.setSdPath(AppConstants.storageRoot);
					}
				} else
				{

					if (inner.isMounted())
					{
						AppConstants.storageRoot = inner.getMountPoint();
						AppSettings.setSdPath(AppConstants.storageRoot);
					}
				}
			}
		}

	}

	private void initDisplayMetrics()
	{
		// Preferences are opened here, so this method must run before initConfig, which reads
		// AppSettings.prefs.
		AppSettings.prefs = getSharedPreferences("audioBookFile", MODE_PRIVATE);
		AppSettings.prefsEditor = AppSettings.prefs.edit();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Density is capped at 0.75, so a device reporting 2.0 is treated as 0.75.
		ApplicationInfo.density = dm.density > 0.75f ? 0.75f : dm.density;
		ApplicationInfo.screenShortSide = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
		ApplicationInfo.screenLongSide = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		ApplicationInfo.widthScale = ApplicationInfo.screenShortSide / ApplicationInfo.designWidth;
		ApplicationInfo.heightScale = ApplicationInfo.screenLongSide / ApplicationInfo.designHeight;
		ApplicationInfo.scaledDensity = dm.scaledDensity;
		// Example on a 1080x1920 screen: widthScale = 1080/1280 = 0.84375, heightScale = 1920/800
		// = 2.4, their mean is 1.621875, and dividing by the capped density 0.75 gives scale
		// 2.1625.
		ApplicationInfo.scale = ((ApplicationInfo.widthScale + ApplicationInfo.heightScale) / 2) / ApplicationInfo.density;
	}

	private void initConfig()
	{
		// The hybrid player stays on when the setting was never saved.
		Hybrid.USE_HYBRID_PLAYER = AppSettings.prefs.getBoolean("download_cache", true);
		AppConfig.versionCode = AppSettings.loadVersionCode(this);
		AppSettings.loadVersionName(this);
		LogUtil.enabled = true;
		AppConfig.userAgent = "welmeza_" + AppConfig.version + "_" + AppSettings.getChannel(this) + "_" + "android";
		AppConfig.appName = AppSettings.loadDeviceId(this);
		AppConfig.sid = AppSettings.getSessionId();
		AppConfig.userId = AppSettings.getUserId();
		AppConfig.vipState = AppSettings.getVip();
		AppConfig.qqOpenId = AppSettings.getUserKey();
		AppConfig.channel = AppSettings.getChannel(this);
		AppConfig.machineId = AppSettings.getMacAddress(this);

		Log.e("channelID", AppConfig.channel);

		AppConstants.trafficProtectionOn = AppSettings.isSwitchOn();
		// On first run no path is saved, so the registry's writable path is taken and persisted;
		// chooseStorageDir below may still move it to the other card.
		if (AppSettings.getSdPath() == null)
		{
			AppConstants.storageRoot = SdCardRegistry.getInstance().getWritablePath();
			AppSettings.setSdPath(AppConstants.storageRoot);
		} else
		{
			AppConstants.storageRoot = AppSettings.getSdPath();
		}
		chooseStorageDir();
		// The data library receives the root only after chooseStorageDir has had its chance to
		// change it.
		WelmezaDataConst.setSdPath(AppConstants.storageRoot);
		WelmezaDataConst.tipHandler = this.tipHandler;
		wxApi = WXAPIFactory.createWXAPI(this, "", true);

		WXEntryActivity.registerApi(wxApi);

		Log.e("version_code" + AppConfig.versionCode, "version_name = " + AppConfig.userAgent);
	}

	private void initWelmeza()
	{
		// The context must be set before the service is bound; DownloadServiceConnection receives
		// the binding callbacks.
		Welmeza.setContext(this);
		DownloadServiceConnection conn = new DownloadServiceConnection(this);
		Welmeza.setServiceConnection(conn);
		Welmeza.bindService();
	}

	final void startBackgroundTask()
	{
		// Player setup runs on its own thread, not on the thread calling this method.
		new Thread(new MusicPlayerInitRunnable(this)).start();
	}

	private void initPlatform()
	{
		// Below API level 14, mount points are scanned; from level 14 on, volumes are detected
		// through the context.
		if (android.os.Build.VERSION.SDK_INT < 14)
		{
			StorageDetector.scanMountPoints();
		} else
		{
			StorageDetector.detectVolumes(this);
		}
	}

	public void finishAll()
	{
		for (Activity activity : activities)
		{
			if (null != activity)
			{
				activity.finish();
			}
		}
	}

	public void addActivity(Activity act)
	{
		if (act != null)
			activities.add(act);
	}

	public void removeActivity(Activity act)
	{
		activities.remove(act);
	}

	public void checkStorageForDownload(AudioChapter chapter, Handler handler)
	{
		// Checks are ordered: both cards known, then only internal known, then only external
		// known. When neither is known, state 2 is set but no message is sent to the handler.
		if (storageManager.hasCardInfo(StorageDetector.KEY_INTERNAL) && storageManager.hasCardInfo(StorageDetector.KEY_EXTERNAL))
		{
			SdCardInfo in = storageManager.getCardInfo(StorageDetector.KEY_INTERNAL);
			SdCardInfo ex = storageManager.getCardInfo(StorageDetector.KEY_EXTERNAL);
			LogUtil.error("", in.isMounted() + "   " + ex.isMounted());
			if (in.isMounted() && ex.isMounted())
			{
				LogUtil.error("SD_Default", in.getMountPoint() + "  " + AppConstants.storageRoot);
				// TODO 固然有两个sd卡，但默认的下载路径还是内存卡里面
				if (AppConstants.storageRoot.equals(in.getMountPoint()))
				{

					if (!Utility.hasEnoughSpace(AppConstants.storageRoot, chapter.getFilesize()))// 内存卡空间不足
					{
						if (Utility.hasEnoughSpace(ex.getMountPoint(), chapter.getFilesize()))// 外存卡有足够的空间
						{
							// 提示外存卡可以下载
							storageState = 1;
							// Example: the root is the internal card, the chapter does not fit
							// there but fits on the external card, so state becomes 1 and message
							// 0x1 carries the chapter; the external-root case uses 0x2 instead.
							Message.obtain(handler, 0x1, chapter).sendToTarget();

						} else
						{
							// 提示两张表空间不足，请进行空间清理
							storageState = 2;
							Message.obtain(handler, 0x3).sendToTarget();
						}
					} else
						storageState = 0;

				} else if (AppConstants.storageRoot.equals(ex.getMountPoint()))
				{

					if (!Utility.hasEnoughSpace(AppConstants.storageRoot, chapter.getFilesize()))// 外存卡空间不足
					{
						if (Utility.hasEnoughSpace(in.getMountPoint(), chapter.getFilesize()))
						{
							storageState = 1;
							Message.obtain(handler, 0x2, chapter).sendToTarget();
						} else
						{
							storageState = 2;
							Message.obtain(handler, 0x3).sendToTarget();
						}

					} else
						storageState = 0;

				}
			} else if (!in.isMounted() && ex.isMounted())
			{
				if (!Utility.hasEnoughSpace(ex.getMountPoint(), chapter.getFilesize()))// 外存卡空间不足
				{
					// 提示外存卡空间不足，请进行空间清理
					storageState = 2;
					Message.obtain(handler, 0x3).sendToTarget();

				} else
					storageState = 0;

			} else if (in.isMounted() && !ex.isMounted())
			{

				if (!Utility.hasEnoughSpace(in.getMountPoint(), chapter.getFilesize()))// 内存卡空间不足
				{
					// 提示内存卡空间不足，请进行空间清理
					storageState = 2;
					Message.obtain(handler, 0x3).sendToTarget();

				} else
					storageState = 0;

			}
		} else if (storageManager.hasCardInfo(StorageDetector.KEY_INTERNAL) && !storageManager.hasCardInfo(StorageDetector.KEY_EXTERNAL))
		{
			SdCardInfo in = storageManager.getCardInfo(StorageDetector.KEY_INTERNAL);
			LogUtil.error("", in.isMounted());
			if (!Utility.hasEnoughSpace(in.getMountPoint(), chapter.getFilesize()))// 内存卡空间不足
			{
				// 提示内存卡空间不足，请进行空间清理
				storageState = 2;
				Message.obtain(handler, 0x3).sendToTarget();

			} else
				storageState = 0;

		} else if (storageManager.hasCardInfo(StorageDetector.KEY_EXTERNAL) && !storageManager.hasCardInfo(StorageDetector.KEY_INTERNAL))
		{

			SdCardInfo ex = storageManager.getCardInfo(StorageDetector.KEY_EXTERNAL);
			LogUtil.error("", ex.isMounted());
			if (!Utility.hasEnoughSpace(ex.getMountPoint(), chapter.getFilesize()))// 外存卡空间不足
			{
				// 提示外存卡空间不足，请进行空间清理
				storageState = 2;
				Message.obtain(handler, 0x3).sendToTarget();

			} else
				storageState = 0;

		} else
		{
			storageState = 2;
		}

	}

	/**
	 * Passed to WelmezaDataConst in initConfig; it is bound to the looper of the thread that
	 * constructs the Application.
	 */
	Handler tipHandler = new Handler();

	/**
	 * Finds this process by matching its own pid against the running processes, and returns null
	 * when no entry matches.
	 */
	String getCurrentProcessName()
	{
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (android.app.ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
		{
			if (appProcess.pid == pid)
			{
				return appProcess.processName;
			}
		}
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first so that startCheckService and buildUmengInfo can use instance later in this
		// method.
		instance = this;
		storageManager = SdCardRegistry.getInstance();
		AppConfig.baseUrl = "http://audio-api.example/";
		String name = getCurrentProcessName();

		// initialise only in the main process
		if (name != null && name.equals("com.VELDALIA.listen"))
		{
			// Order matters: initDisplayMetrics opens the preferences and initPlatform runs
			// storage detection, both before initConfig reads settings and chooses the storage
			// root.
			notificationMgr = new NotificationMgr(getApplicationContext());
			activities = new ArrayList<Activity>();
			initDisplayMetrics();
			initWelmeza();
			initPlatform();
			initConfig();
			startCheckService();
			AppSettings.buildUmengInfo(instance);
		}
	}

	@Override
	public void onTerminate()
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(3411);
		// notificationMgr exists only when onCreate ran its main-process branch.
		notificationMgr.unregisterReceiver();
		notificationMgr = null;
		super.onTerminate();
	}
}
