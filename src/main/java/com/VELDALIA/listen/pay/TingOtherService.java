/*
 * Sends, in the background, the pay and sign reports that the screen could not deliver itself. A
 * post_data intent turns a path and a parameter bundle into a request string. The string is sent
 * when the network is up and otherwise stored in CacheStore under a key ending in "orderid". A
 * check intent resends every stored entry. PostCallback shares cacheKey, failCount and
 * retryEnabled with this class, clearing the entry on success or keeping it and retrying once on
 * failure.
 */
package com.VELDALIA.listen.pay;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.log.LogUtil;
import app.request.listener.ResultListener;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.pay.CacheStore;

import java.io.File;
import java.util.Set;

import org.fennotia.music.util.NetworkUtil;
import org.json.JSONObject;

public class TingOtherService extends IntentService {

	String cacheKey;
	private String requestKey;
	private final String orderIdKey = "orderid";
	CacheStore cacheStore;
	boolean retryEnabled = true;
	int failCount = 0;

	public TingOtherService() {
		super("TingOtherService");
	}

	ResultListener<JSONObject> responseCallback = new PostCallback(this);

	/**
	 * Does nothing until buildRequestKey has set a key.
	 */
	final void saveToCache() {
		if (cacheKey != null) {
			cacheStore.save(cacheKey, requestKey);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String action = intent.getAction();
		// Reset for each intent so PostCallback may retry each new report once; clearCache turns
		// it off after a success.
		retryEnabled = true;
		if ("com.android.action.ting.other.service.post_data".equals(action)) {
			Bundle bundle = intent.getBundleExtra("bundle_params");
			String url = intent.getStringExtra("key_url");
			postData(url, bundle);
		} else if ("com.android.action.ting.other.service.check".equals(action)) {
			resendCachedFiles();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		cacheStore = new CacheStore(this, this);
	}

	public static void startPost(Context context, String action,
			String path, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, TingOtherService.class);
		intent.setAction(action);
		intent.putExtra("key_url", path);
		intent.putExtra("bundle_params", bundle);
		context.startService(intent);
	}

	/**
	 * With a bundle, the request string is "path?key=value&..." in keySet order, with a trailing
	 * &, and the cache key is its hash code, which may be negative, plus "_orderid". Example:
	 * retroactive with retday 0 gives "retroactive?retday=0&". Without a bundle, the path itself
	 * is the cache key and the request string is read back from the cache.
	 */
	private void buildRequestKey(String path, Bundle bundle) {
		if (bundle == null) {
			cacheKey = path;
			requestKey = cacheStore.read(path);
			Log.e("TingOtherService", cacheKey + " cache " + requestKey);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(path).append("?");
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				sb.append(key).append("=").append(bundle.get(key)).append("&");
			}
			requestKey = sb.toString();

			File file = new File(cacheStore.getCacheDir(), requestKey.hashCode()
					+ "_" + orderIdKey);
			cacheKey = file.getName();
			Log.e("TingOtherService", cacheKey + " cache params != null"
					+ requestKey);
		}
	}

	final void clearCache() {
		cacheStore.remove(cacheKey);
		retryEnabled = false;
		failCount = 0;
	}

	final void postData(String path, Bundle bundle) {
		buildRequestKey(path, bundle);
		if (NetworkUtil.isNetworkAvailable(this)) {// 有网络直接请求接口
			WelmezaProvider.getInstance().getAnyInfo(requestKey, null, responseCallback);
		} else {
			saveToCache();
		}
	}

	private void resendCachedFiles() {
		File cacheFile = cacheStore.getCacheDir();
		File[] cachedFiles = cacheFile.listFiles(new CacheFileFilter(this));
		// Each file name is passed as a cache key with no bundle, so buildRequestKey loads the
		// stored request text for it.
		for (File file : cachedFiles) {
			LogUtil.error("TingOtherService", file.getAbsolutePath());
			String path = file.getName();
			postData(path, null);
		}
	}
}
