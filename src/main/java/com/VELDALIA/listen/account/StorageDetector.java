/*
 * Fills SdCardRegistry with the device's storage volumes by two separate routes. scanMountPoints
 * parses vold.fstab and probes each mount point, falling back to the primary external storage
 * directory when nothing was registered. detectVolumes reads StorageManager's volume paths through
 * reflection and registers at most the first two. Neither method clears the registry, so calling
 * both, or one twice, overwrites matching keys and keeps the rest.
 */
package com.VELDALIA.listen.account;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import app.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageDetector {
	/**
	 * These are the keys under which volumes are stored in SdCardRegistry. They are public and not
	 * final.
	 */
	public static String KEY_INTERNAL = "internal";
	public static String KEY_EXTERNAL = "external";
	/**
	 * Keeps the dev_mount lines of /system/etc/vold.fstab, split on runs of whitespace: "dev_mount
	 * sdcard /mnt/sdcard auto" gives label "sdcard" and mount point "/mnt/sdcard". If the file
	 * can't be opened, the list stays null and only the fallback below runs.
	 */
	public static void scanMountPoints() {
		BufferedReader bufferedReader = null;
		File file;
		ArrayList<String> sdCardFsInfo = null;
		try {
			bufferedReader = new BufferedReader(new FileReader(
					Environment.getRootDirectory().getAbsoluteFile()
							+ File.separator + "etc" + File.separator
							+ "vold.fstab"));
			sdCardFsInfo = new ArrayList<String>();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.startsWith("dev_mount")) {
					sdCardFsInfo.add(line);
				}
			}
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		for (int i = 0; sdCardFsInfo != null && i < sdCardFsInfo.size(); i++) {			
			SdCardInfo cardInfo = new SdCardInfo();	
			// Each line needs at least three tokens, or reading list[2] throws
			// ArrayIndexOutOfBoundsException.
			String[] list = sdCardFsInfo.get(i).trim().split("\\s+");
			cardInfo.setLabel(list[1]);
			cardInfo.setMountPoint(list[2]);
			// For the primary external storage directory, the mounted flag comes from the storage
			// state. Its key comes from removability: non-removable storage goes to internal and
			// removable storage to external.
			if (cardInfo.getMountPoint().equals(
					Environment.getExternalStorageDirectory().getAbsolutePath())) {	
					String externalStorage = Environment.getExternalStorageState();
					if (externalStorage.equals(Environment.MEDIA_MOUNTED)) {
						cardInfo.setMounted(true);
					} else {
						cardInfo.setMounted(false);
					}
				if (!Environment.isExternalStorageRemovable()) {
					SdCardRegistry.getInstance().putCardInfo(KEY_INTERNAL, cardInfo);
				} else {
					SdCardRegistry.getInstance().putCardInfo(KEY_EXTERNAL, cardInfo);
				}			
			} else if (cardInfo.getMountPoint().startsWith("/mnt")) {		
				file = new File(cardInfo.getMountPoint() + File.separator
						+ "temp");
				if (file.exists()) {
					cardInfo.setMounted(true);
				} else {
					boolean result = file.mkdirs();
					if (result) {
						file.delete();
						cardInfo.setMounted(true);
					} else {
						cardInfo.setMounted(false);
					}
				}
				// The first such entry takes the internal slot if that slot is still empty, and
				// each later one overwrites external. With three such lines, the last one wins
				// external.
				if (!SdCardRegistry.getInstance().hasCardInfo(KEY_INTERNAL)) {
					SdCardRegistry.getInstance().putCardInfo(KEY_INTERNAL, cardInfo);
				} else {
					SdCardRegistry.getInstance().putCardInfo(KEY_EXTERNAL, cardInfo);
				}	
			}
		}	
		// This runs when the fstab yielded nothing usable, including when the file could not be
		// read.
		if (SdCardRegistry.getInstance().getCardCount() == 0) {
			SdCardInfo cardInfo=new SdCardInfo();
        	 String externalStorage = Environment.getExternalStorageState();
        		if (externalStorage.equals(Environment.MEDIA_MOUNTED)) {
        			cardInfo.setMounted(true);
        		} else {
        			cardInfo.setMounted(false);
        		}	    		
        		cardInfo.setMountPoint(Environment.getExternalStorageDirectory().getAbsolutePath());	    		
        		if (Environment.isExternalStorageRemovable()) {
        			cardInfo.setLabel("存储卡2");
        			SdCardRegistry.getInstance().putCardInfo(KEY_EXTERNAL, cardInfo);
        		} else {
        			cardInfo.setLabel("存储卡1");
        			SdCardRegistry.getInstance().putCardInfo(KEY_INTERNAL, cardInfo);
        		}
		}
	}
	
	public static void detectVolumes(Context context) {
		String[] volumes = null;
		StorageManager storageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		try {
			// Any failure of the reflective call leaves volumes null, so the method returns
			// without registering anything.
			volumes = (String[]) storageManager.getClass()
					.getMethod("getVolumePaths").invoke(storageManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Utility.isSdCardMounted();
		if (volumes == null || volumes.length <= 0) {
			return;
		}
		for (int i = 0; i < volumes.length; i++) {
			File f = new File(volumes[i]);
			boolean result = f.exists();
		}
		// The first path goes to the slot its removability implies only when it equals the primary
		// storage directory. Otherwise it always goes to internal.
		String path = volumes[0];
		SdCardInfo info = new SdCardInfo();
		info.setMountPoint(path);
		info.setMounted(isVolumeMounted(storageManager, path));
		info.setLabel("存储卡1");
		String internalPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if (path.equals(internalPath)) {
			if (!Environment.isExternalStorageRemovable()) {
				SdCardRegistry.getInstance().putCardInfo(KEY_INTERNAL, info);
			} else {
				SdCardRegistry.getInstance().putCardInfo(KEY_EXTERNAL, info);
			}
		} else {
			SdCardRegistry.getInstance().putCardInfo(KEY_INTERNAL, info);
		}
		// A second path is registered unless it contains "usb", and paths after it are ignored.
		// For example, with ["/storage/emulated/0", "/storage/sdcard1"] and a non-removable
		// primary, the first is internal and the second external.
		if (volumes.length >= 2 && volumes[1].indexOf("usb") == -1) {
			String path2 = volumes[1];
			SdCardInfo info2 = new SdCardInfo();
			info2.setMountPoint(path2);
			info2.setMounted(isVolumeMounted(storageManager, path2));
			info2.setLabel("存储卡2");
			if (!SdCardRegistry.getInstance().hasCardInfo(KEY_INTERNAL)) {
				SdCardRegistry.getInstance().putCardInfo(KEY_INTERNAL, info2);
			} else {
				SdCardRegistry.getInstance().putCardInfo(KEY_EXTERNAL, info2);
			}
		}	
	}
	
	/**
	 * Calls getVolumeState by reflection and returns true only when the state equals
	 * MEDIA_MOUNTED. A null path or any reflection error gives false.
	 */
	protected static boolean isVolumeMounted(StorageManager storageManager,
			String volume) {
		if (volume == null) {
			return false;
		}
		try {
			Method getState = storageManager.getClass().getMethod("getVolumeState",
					String.class);
			String state = (String) getState.invoke(storageManager, volume);
			LogUtil.error("checkSDCardMount14",state +"  "+"mounted");
			return Environment.MEDIA_MOUNTED.equals(state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}	
}
