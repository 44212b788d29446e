package com.VELDALIA.listen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's Application under Robolectric (robolectric.properties names it). Robolectric has no
 * device: this plays the device's part in what the app asks of it. A mounted storage volume of
 * 16 GB (8 GB free) is there, audio the app opens has its real length, and services named in
 * startService/bindService really start and bind, on the main thread, as they would on a device
 * (Robolectric alone only records those calls).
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
		ShadowStatFs.registerStats(storage, 4194304, 2097152, 2097152);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			int ms = audioMillis(ReflectionHelpers.getField(source, "dataSource"));
			return ms < 0 ? null : new ShadowMediaPlayer.MediaInfo(ms, 0);
		});
		// a file descriptor the app opens is read through its /proc entry
		DataSource.setFileDescriptorTransform((fd, offset) -> "/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd"));
		super.onCreate();
	}

	/**
	 * What a device's decoder makes of a data source (a file or a URL): an MPEG-1 Layer III stream
	 * of constant bitrate plays for its bytes over its first frame's bitrate, in ms; -1 for no audio.
	 */
	static int audioMillis(String source) {
		byte[] frame = new byte[4];
		try {
			URLConnection c = (source.contains("://") ? new URL(source) : new File(source).toURI().toURL()).openConnection();
			try (DataInputStream in = new DataInputStream(c.getInputStream())) {
				in.readFully(frame);
			}
			int kbps = new int[] {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0}[(frame[2] >> 4) & 15];
			return frame[0] != -1 || (frame[1] & 0xFE) != 0xFA || kbps == 0 ? -1 : (int) (c.getContentLengthLong() * 8 / kbps);
		} catch (IOException e) {
			return -1;
		}
	}

	/** MediaMetadataRetriever (robolectric.properties names this shadow) tells the length of the audio it is set to. */
	@Implements(MediaMetadataRetriever.class)
	public static class Retriever extends ShadowMediaMetadataRetriever {
		@Implementation
		@Override
		protected void setDataSource(String path) {
			int ms = audioMillis(path);
			if (ms >= 0) addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
			super.setDataSource(path);
		}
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
