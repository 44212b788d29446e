/*
 * Stores each unsent request as a UTF-8 file named by its key under "ting_other_cache" in the
 * app's files dir, one file per key. save overwrites, read returns the whole text or null, and
 * remove deletes. Every access goes through getCacheDir, which recreates the directory if it is
 * gone.
 */
package com.VELDALIA.listen.pay;

import android.content.Context;

import app.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of requests TingOtherService could not send: one file a request, named by the key, holding
 * the request ("path?k=v&...").
 */
class CacheStore {

	private final File cacheDir;

	/** TingOtherService passes itself as both owner and context. */
	CacheStore(TingOtherService service, Context context) {
		// The service argument is not kept; only the context's files dir is used.
		this.cacheDir = new File(context.getFilesDir(), "ting_other_cache");
	}

	File getCacheDir() {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	String read(String key) {
		File file = new File(getCacheDir(), key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int offset = 0;
			// A single read may return fewer bytes than asked, so it loops until the buffer is
			// full or the stream ends; offset then counts the bytes actually read, e.g. a file
			// that shrank from 10 to 6 bytes gives a 6-character string.
			while (offset < data.length) {
				int n = in.read(data, offset, data.length - offset);
				if (n < 0) {
					break;
				}
				offset += n;
			}
			return new String(data, 0, offset, "UTF-8");
		} catch (IOException e) {
			LogUtil.error("CacheStore", "read " + key + " " + e.getMessage());
			// A missing file and a read error both give null, so callers cannot tell them apart.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	void save(String key, String value) {
		// A null value is ignored, so an existing file for key stays unchanged.
		if (value == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(getCacheDir(), key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtil.error("CacheStore", "save " + key + " " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	void remove(String key) {
		if (key != null) {
			new File(getCacheDir(), key).delete();
		}
	}
}
