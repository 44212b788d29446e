/*
 * Keeps the download bookkeeping for one streamed URL in DownloadCache: total length, a JSON array
 * of per-block flags (the chunk map), the local file path and a downloaded flag. The constructor
 * takes the length from the cache or, when it is zero, from an HTTP GET that also records it. It
 * then either builds an all-zero map and resets the entry when the cached path names a missing
 * file, or loads the stored manifest. Setters write straight to the cache; getChunkMap keeps
 * returning the map loaded at construction.
 */
package org.fennotia.music.audio;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.fennotia.music.db.cache.DownloadCache;
import org.fennotia.music.error.HttpException;
import org.json.JSONArray;

public class StreamCache {
    /**
     * Block size in bytes (131072); the chunk count and map length depend on it, so changing it
     * changes the layout of new maps.
     */
    public static int blockSize = 128 * 1024; 
	final String tag = getClass().getSimpleName();
	private long length;
	private Context context;
	private String url;
	private String chunkMap;
	private File file;
	private  boolean complete;
	public StreamCache(Context context,String url) throws  HttpException,IOException {
		this.context = context;
		this.url = url;
		 // A stored length of 0 is taken to mean unknown, which triggers a network request.
		 int m = DownloadCache.getInstance(context).getFileLength(url);
		length = (m == 0) ? fetchLength(url) : m;
		file = DownloadCache.getInstance(context).getFilePath(url); 
		// A null path skips this branch, so the stored manifest is used.
		if (file != null && !file.exists() )  {
			chunkMap = createChunkMap(length);
			DownloadCache.getInstance(context).resetDownload(url,chunkMap);
		}
		else {
			chunkMap = DownloadCache.getInstance(context).getManifest(url);
			// A fallback map built here is held only in memory, not written back.
			if (chunkMap == null) {
				chunkMap = createChunkMap(length);
			}
		}
		complete = DownloadCache.getInstance(context).isDownloaded(url);
	}
	/**
	 * Sends a full GET but reads only the entity's Content-Length, not the body; the connection
	 * manager is shut down in every case, including when an exception is thrown.
	 */
	private long fetchLength(String url) throws IOException, HttpException {
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		try {
		HttpResponse res = client.execute(get);
		int status = res.getStatusLine().getStatusCode();
		// A 404 gets a message-only exception; any other status except 200 or 206 also carries the
		// status code as text.
		if (status == HttpStatus.SC_NOT_FOUND) {
			throw new  HttpException("Not found : " +url);
		} else if (status != HttpStatus.SC_OK
				&& status != HttpStatus.SC_PARTIAL_CONTENT) {
			String code = Integer.toString(status);
			throw new HttpException("http error code : " + code,code);
		}
		HttpEntity entity = res.getEntity();
		long ret = entity.getContentLength();
		DownloadCache.getInstance(context).insertEntry(ret,url);
		return ret;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	private String createChunkMap(long length) {
		final int n = chunkCount(length);
		JSONArray arr = new JSONArray();
		for (int i = 0; i < n; i++) {
			arr.put(0);
		}
		return arr.toString();
	}
	/**
	 * Ceiling division: 300000 bytes is 2 full blocks plus 37856 bytes, giving 3.
	 */
	private int chunkCount(long length) {
		return (int) (length / blockSize + (length % blockSize == 0 ? 0 : 1));
	}
	/**
	 * Converts a percentage of the length to blocks: 50% of 300000 is 150000 bytes, which rounds
	 * up to 2 blocks.
	 */
	public int chunksForPercent(int percent) {
		return chunkCount((long) ((percent / 100.0) * length));
	}
	public long getLength() {
		return length;
	}
	public void updateLruTime(long time) {
	    DownloadCache.getInstance(context).updateLruTime(url,time);
	}
	public void setFile(File file) {
	    DownloadCache.getInstance(context).updateFilePath(url,file.getPath());
	}

	public void setChunkMap(String m) {
	    DownloadCache.getInstance(context).updateManifest(url,m);
	}
	public String getChunkMap() {
		return chunkMap;
	}
	public void markDownloaded() {
		DownloadCache.getInstance(context).markDownloaded(url);
	}
	public Map<String,String> getFileMap() {
	    return DownloadCache.getInstance(context).getOtherEntries(url);
	}
    /**
     * Deletes the file of every other cached entry and then its cache row. A null path removes
     * only the row, and the row is removed whatever the file delete returns.
     */
    public void deleteFiles() {
        Map<String,String> map= getFileMap();
        for (String uri:map.keySet()) {
            String p = map.get(uri);
            if (p == null || p.length() < 0) {
		        DownloadCache.getInstance(context).deleteEntry(uri);
                continue;
            }
            File f = new File(p);
            f.delete();
            DownloadCache.getInstance(context).deleteEntry(uri);
        }
    }

}
