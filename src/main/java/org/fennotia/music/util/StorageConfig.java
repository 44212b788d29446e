/*
 * Resolves storage locations through a lazily created singleton: the public external storage root,
 * a cache directory that prefers external over internal storage, and a music folder path under the
 * public root. getInstance builds the instance from the first context it receives and ignores
 * later ones. Only the cache directory is exposed.
 */
package org.fennotia.music.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageConfig {
	private static StorageConfig instance;
	private String publicDir = null;
	private String cacheDir = null;
	private String musicDir = null;
	public StorageConfig(Context ctx) {
		publicDir = Environment.getExternalStoragePublicDirectory("").getAbsolutePath();
		// getExternalCacheDir returns null without external storage, so the internal cache is used then.
		File extCache = ctx.getExternalCacheDir();
		setCacheDir((extCache != null ? extCache : ctx.getCacheDir()).getAbsolutePath());
		// This local variable hides the field, which is set through setMusicDir.
		String musicDir = publicDir + File.separator + "Welmeza"
				+ File.separator +"audio";
		setMusicDir(musicDir);
	}
	
	public  static StorageConfig getInstance(Context ctx) {
		return ensureInstance(ctx);
	}
	private  void setCacheDir(String dir) {
		cacheDir = dir;
	}
	
	private static StorageConfig ensureInstance(Context ctx) {
		if (instance == null) {
			instance =  new StorageConfig(ctx);
		}
		return instance;
	}
	private void setMusicDir(String value) {
		musicDir = value;
	}
	
	public String getCacheDir() {
		return cacheDir;
	}
	
}
