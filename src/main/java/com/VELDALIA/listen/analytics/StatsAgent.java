/*
 * Thin wrapper over MobclickAgent for page timing and event counts, reached through a lazily
 * created singleton. Page calls come in pairs. startPageAndResume matches endPage, since both also
 * resume or pause the session for the context, while startPage matches endPageOnly, which touch
 * only the page.
 */
package com.VELDALIA.listen.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatsAgent {

	private static Map<String, String> pageNames = new HashMap<String, String>();
	
	private static StatsAgent agent = null;
	
	private StatsAgent() {
	}
	
	public static StatsAgent getInstance() {
		if(agent == null)
			agent = new StatsAgent();
		return agent;
	}
	
	public void endPage(Context context, String pageName) {
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(context);
	}
	
	/**
	 * If key1 equals key2, the second put replaces the first, so only one pair is sent, carrying
	 * value2.
	 */
	public void recordEventWithPair(Context context, String eventName, String key1, String key2, String value1, String value2) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(key1, value1);
		params.put(key2, value2);
		MobclickAgent.onEvent(context, eventName, params);
	}
	
 	public void recordEventWithParams(Context context, String eventName, HashMap<String, String> params) {
		MobclickAgent.onEvent(context, eventName, params);
	}
	
	public void startPage(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}
	
	public void startPageAndResume(Context context, String pageName) {
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(context);
	}
	
	public void endPageOnly(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}
	
	public void recordEvent(Context context, String eventName) {
		MobclickAgent.onEvent(context, eventName);
	}


}
