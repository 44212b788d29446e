/*
 * Sums the sizes of the regular files directly inside the cache directory that StorageConfig
 * reports.
 */
package com.VELDALIA.listen.account;

import android.content.Context;

import org.fennotia.music.util.StorageConfig;

import java.io.File;

public class CacheSizeCalculator {
	/**
	 * 524288000 is 500 × 1024 × 1024 bytes, which is 500 MiB.
	 */
	public static long MAX_CACHE_BYTES = 524288000L;
	public static long getCacheSize(Context context){
		long size = 0;
		StorageConfig stConfig = StorageConfig.getInstance(context);
		String cache_dir = stConfig.getCacheDir();
		File cache = new File(cache_dir);
		File[] fileArr = cache.listFiles();
		File item;
		// When listFiles returns null, the count is zero and the result is 0. Subdirectories are
		// skipped, not descended into.
		for(int i = 0, count = fileArr == null ? 0 : fileArr.length; i < count; i++){
			item = fileArr[i];
			if(item.isFile()){
				size += item.length();
			}
		}
		return size;
	}
}
