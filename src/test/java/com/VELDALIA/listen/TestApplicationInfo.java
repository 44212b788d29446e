package com.VELDALIA.listen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The app's Application under Robolectric (robolectric.properties names it). Robolectric has no
 * device: this plays the device's part in what the app asks of it. A mounted storage volume is
 * there, and services named in startService/bindService really start and bind, on the main thread,
 * as they would on a device (Robolectric alone only records those calls).
 */
public class TestApplicationInfo extends ApplicationInfo {
	private final Map<String, Service> services = new HashMap<String, Service>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private int startId;

	@Override
	public void onCreate() {
		File storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
				"primary", storage, "storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
				.setIsPrimary(true).build());
		super.onCreate();
	}

	/** The running instance of the service the intent names, created on first use. */
	Service service(Intent intent) {
		ComponentName name = intent.getComponent();
		if (name == null) {
			ResolveInfo info = getPackageManager().resolveService(intent, 0);
			if (info == null) return null;
			name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
		}
		Service s = services.get(name.getClassName());
		if (s == null) {
			try {
				s = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent)
						.create().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name.getClassName(), s);
		}
		return s;
	}

	@Override
	public ComponentName startService(final Intent intent) {
		main.post(new Runnable() {
			public void run() {
				Service s = service(intent);
				if (s != null) s.onStartCommand(intent, 0, ++startId);
			}
		});
		return super.startService(intent);
	}

	@Override
	public boolean stopService(Intent intent) {
		Service s = intent.getComponent() == null ? null : services.remove(intent.getComponent().getClassName());
		if (s != null) s.onDestroy();
		return s != null;
	}

	@Override
	public boolean bindService(final Intent intent, final ServiceConnection conn, int flags) {
		main.post(new Runnable() {
			public void run() {
				Service s = service(intent);
				IBinder binder = s.onBind(intent);
				conn.onServiceConnected(intent.getComponent(), binder);
			}
		});
		return true;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
	}
}
