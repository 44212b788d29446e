/*
 * Lists storage volume paths. On Android 4.0 and later, getVolumePaths calls StorageManager's
 * getVolumePaths by reflection. On older versions it returns only the primary external storage
 * directory.
 */
package com.VELDALIA.listen.account;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

public class VolumePathProvider {
	private StorageManager storageManager;
	private Method volumePathsMethod;
	private Activity activity;
	public VolumePathProvider(Activity activity) {
		this.activity = activity;
		// With a null activity, nothing is looked up here.
		if (activity != null) {
			this.storageManager = (StorageManager) activity
					.getSystemService(Context.STORAGE_SERVICE);
			try {
				volumePathsMethod = storageManager.getClass().getMethod(
						"getVolumePaths");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	public String[] getVolumePaths() {
		String[] volumes = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 4.0
			try {
				StorageManager storageManager = (StorageManager) activity
						.getSystemService(Context.STORAGE_SERVICE);
				volumes = (String[]) storageManager.getClass()
						.getMethod("getVolumePaths").invoke(storageManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			volumes = new String[] { Environment.getExternalStorageDirectory()
					.getAbsolutePath() };
		}
		return volumes;
	}
}
