/*
 * Static singleton that starts and binds WelmezaMediaService with a context set beforehand, then
 * exposes the resulting download and player managers through static fields. setContext must
 * precede bindService, which starts the service and binds a ServiceBinder. Once connected, the
 * binder stores the remote interface in sService, creates DownloadManager and MediaPlayer with
 * AppConfig.appKey, and forwards the event to any ServiceConnection given through
 * setServiceConnection. unbindService reverses this for the same context.
 */
package cn.welmeza;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.config.AppConfig;

import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.media.IWelmezaMediaService;
import cn.welmeza.media.WelmezaMediaService;
import cn.welmeza.media.download.WelmezaDownloader;
import cn.welmeza.media.player.WelmezaMediaPlayer;

import java.util.HashMap;

public class Welmeza {

	public static WelmezaDownloader DownloadManager; // 系列下载管理器
	public static WelmezaMediaPlayer MediaPlayer; // 播放管理器
	public static WelmezaProvider DataProvider = WelmezaProvider.getInstance(); // 媒体信息提供

	public static final String TAG = "WelmezaMedia";
	static Welmeza instance = null;
	static Context ctx;
	static ServiceConnection serviceConnection;

	IWelmezaMediaService sService = null;
	/**
	 * One binder per context; binding the same context again replaces its entry.
	 */
	private HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();

	protected Welmeza() {
	}

	public static boolean bindService() {
		if (ctx == null) {
			Log.e(TAG, "请先调用Joyting.setContext(Context ctx);方法，ctx为应用程序的上下文");
			return false;
		}
		return getInstance().bindToService();
	}

	private boolean bindToService() {
		try {
			// Starting before binding keeps the service running after unbinding until stopService
			// is called.
			ctx.startService(new Intent(ctx, WelmezaMediaService.class));
			ServiceBinder sb = new ServiceBinder(this);
			ServiceBinder old = sConnectionMap.put(ctx, sb);
			Intent intent = new Intent().setClass(ctx, WelmezaMediaService.class);
			boolean bound = ctx.bindService(intent, sb, Context.BIND_AUTO_CREATE);
			// The replaced binder is released only after the new bind was requested.
			if (old != null) {
				try {
					ctx.unbindService(old);
				} catch (Exception e) {
					Log.e("bindToService", e.toString());
				}
			}
			return bound;
		} catch (Exception e) {
			Log.e("bindToService", e.toString());
		}
		return false;
	}

	class ServiceBinder implements ServiceConnection {
		final Welmeza outer;

		ServiceBinder(Welmeza outer) {
			this.outer = outer;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Converts the raw IBinder to the AIDL interface; other classes reach the service
			// through this field.
			outer.sService = IWelmezaMediaService.Stub.asInterface(service);
			DownloadManager = WelmezaDownloader.getInstance(ctx, instance.sService, AppConfig.appKey);
			MediaPlayer = WelmezaMediaPlayer.getInstance(ctx, instance.sService, AppConfig.appKey);
			if (serviceConnection != null) {
				serviceConnection.onServiceConnected(name, service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (serviceConnection != null) {
				serviceConnection.onServiceDisconnected(name);
			}
			// The user callback runs before sService is cleared, so it can still see the old
			// reference.
			outer.sService = null;
		}
	};

	/**
	 * @return the instance
	 */
	public static Welmeza getInstance() {
		if (Welmeza.instance == null) {
			Welmeza.instance = new Welmeza();
		}
		return Welmeza.instance;
	}

	public static void setContext(Context ctx) {
		if (Welmeza.ctx != null) {
			Welmeza.ctx = null;
		}
		Welmeza.ctx = ctx;
	}

	public static void setServiceConnection(ServiceConnection serviceConnection) {
		Welmeza.serviceConnection = serviceConnection;
	}

	/**
	 * These setters forward straight to DataProvider, which exists from class load, so they work
	 * before binding.
	 */
	public static void setSid(String sid) {
		DataProvider.setSid(sid);
	}

	public static void setOpenid(String openid) {
		DataProvider.setQQOpenId(openid);
	}

	public static void setUserid(String userid) {
		DataProvider.setUserid(userid);
	}

	private void unbindFromService(Context context) {
		try {
			// Without a binder for this context nothing is done; unbindService with a null ctx
			// also ends here, since bindToService never stores a null key.
			ServiceBinder sb = sConnectionMap.remove(context);
			if (sb != null) {
				if (MediaPlayer != null) {
					MediaPlayer.removeInstance();
				}
				if (DownloadManager != null) {
					DownloadManager.removeInstance();
				}
				context.stopService(new Intent(context, WelmezaMediaService.class));
				context.unbindService(sb);
				// sService is cleared only when no context stays bound; any exception in these
				// steps is swallowed.
				if (sConnectionMap.isEmpty()) {
					sService = null;
				}
			}
		} catch (Exception e) {

		}
	}

	public static void unbindService() {
		getInstance().unbindFromService(ctx);
	}

}
