/*
 * Static storage measurements: free and total bytes on the external storage root from StatFs block
 * counts, and the byte total of files directly inside the configured cache directory. It also
 * defines a public, mutable cache limit of 500 MiB.
 */
package org.fennotia.music.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
	public static long cacheLimit = 500 * 1024 * 1024; // 500M
	
	public static long getFreeSpace() {
		long ret = 0L;
		String root = Environment.getExternalStorageDirectory().toString();
		// Any runtime failure from StatFs gives 0 free bytes.
		try {
			StatFs stats = new StatFs(root);
			long blockSize = stats.getBlockSize();
			long freeBlocks = stats.getAvailableBlocks();
			// Both operands are long, so large volumes do not overflow int.
			ret = freeBlocks * blockSize;
		} catch (RuntimeException ex) {

		}
		return ret;
	}
	
    public static long getTotalSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());     
        long blockSize = statFs.getBlockSize();     
        long totalBlocks = statFs.getBlockCount();     
        return totalBlocks * blockSize;  
    }
	
	public static long getCacheSize(Context ctx) {
		long ret = 0;
		String dir = StorageConfig.getInstance(ctx).getCacheDir();
		File file = new File(dir);
		File[] subFiles = file.listFiles();
		// listFiles returns null for a missing or unreadable directory, which counts as 0.
		if (subFiles == null) {
			return 0;
		}
		// Subdirectories are not descended into; only top-level files count.
		for (final File item : subFiles) {
			if (item.isFile()) {
				ret += item.length();
			}
		}
		return ret;
	}		
	
	
}
