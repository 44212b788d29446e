/*
 * A process-wide registry of storage volumes under the keys "internal" and "external", filled by
 * StorageDetector and read to choose paths. The instance and its map are both created on the first
 * getInstance call. Until then the static map is null, so the other methods rely on getInstance
 * having run. A later put under the same key replaces the earlier volume.
 */
package com.VELDALIA.listen.account;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class SdCardRegistry {
	
	private static SdCardRegistry instance;
	
	private static HashMap<String,SdCardInfo> cardInfoMap;
		
	private SdCardRegistry() {
		super();
	}

	public static SdCardRegistry getInstance()  {
		if (instance == null) {
			instance = new SdCardRegistry();
			cardInfoMap = new HashMap<String,SdCardInfo>();
		}	
		return instance;		
	}
	
	public static HashMap<String, SdCardInfo> getCardInfoMap() {
		return cardInfoMap;
	}
	
	public SdCardInfo getCardInfo(String key) {
		return getCardInfoMap().get(key);
	}
	
	public void putCardInfo(String key,SdCardInfo sdCardInfo) {
		cardInfoMap.put(key, sdCardInfo);
	}
	
	public boolean hasCardInfo(String key) {
		return cardInfoMap.containsKey(key);
	}
	
	public int getCardCount() {
		return cardInfoMap.size();
	}
	
	public String getInternalPath() {
		String path = null;
		SdCardInfo info = getCardInfoMap().get(StorageDetector.KEY_INTERNAL);
		if (info != null) {
			// The returned path ends with a slash, unlike getWritablePath. It is null when no
			// entry exists.
			path = info.getMountPoint() + "/";
		}
		return path;
	}
	
	public String getExternalPath() {
		String path = null;
		SdCardInfo info = getCardInfoMap().get(StorageDetector.KEY_EXTERNAL);
		if (info != null) {
			path = info.getMountPoint() + "/";
		}
		return path;
	}
	
	/**
	 * With one entry, this returns that entry's mount point. With two, it probes the volume with
	 * more free bytes by creating and deleting a timestamp-named .txt file. If creation fails, the
	 * other volume is returned without a probe. A tie picks the second entry. An IOException, or
	 * three or more entries, falls back to AppSettings.getSdPath. HashMap order decides which
	 * entry is first.
	 */
	public String getWritablePath() {
		String path = null;
		Iterator<String> it = cardInfoMap.keySet().iterator();
		int size = cardInfoMap.size();
		// The map must not be empty, or it.next() throws NoSuchElementException.
		String key = it.next();
		SdCardInfo info = cardInfoMap.get(key);
		if (size == 1) {
			path = info.getMountPoint();
		} else {
			if (size == 2) {
				String key2 = it.next();
				SdCardInfo info2 = cardInfoMap.get(key2);
				long info_free = Utility.availableBytes(info.getMountPoint());
				long info2_free = Utility.availableBytes(info2.getMountPoint());
				if ( info_free > info2_free) {
					File f = new File(info.getMountPoint()+"/"+System.currentTimeMillis()+".txt");
					try {
						boolean res = f.createNewFile();
						if (res) {
							f.delete();
							return info.getMountPoint();
						} else {
							return info2.getMountPoint();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					File f = new File(info2.getMountPoint()+"/"+System.currentTimeMillis()+".txt");
					try {
						boolean res = f.createNewFile();
						if (res) {
							f.delete();
							return info2.getMountPoint();
						} else {
							return info.getMountPoint();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}				
				}
			}
			path = AppSettings.getSdPath();
		}
		return path;
	}
}
