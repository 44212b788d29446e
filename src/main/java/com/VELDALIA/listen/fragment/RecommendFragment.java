/*
 * Shows the recommend page: a pull-to-refresh container holding an image banner and a WebView that
 * renders a bundled HTML template filled with server data. onCreateView binds the views, prepares
 * the WebView and calls loadRecommendData, whose callback or no-network branch posts a code to
 * handler. RecommendHandler stores the data in the WebView's tag and loads the template, and
 * RecommendWebViewClient passes the tag to the page script once loading ends. Successful data is
 * saved in the "hotlists" cache and read back when a request fails.
 */
package com.VELDALIA.listen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.MediaPlayAct;
import com.VELDALIA.listen.R;
import com.VELDALIA.listen.WebViewLevelActivity;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.adapter.ChapterSelectionListener;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.AdDatabase;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.model.Ad;
import com.VELDALIA.listen.model.CacheJson;
import com.VELDALIA.listen.view.webview.BannerSlideView;
import com.VELDALIA.listen.view.webview.HostCustomParentView;

import java.util.ArrayList;
import java.util.List;

import m.framework.utils.Utils;

import org.json.JSONObject;

public class RecommendFragment extends Fragment implements
		ChapterSelectionListener {
	/**
	 * 包含图片广告和 WebView 的下拉刷新容器。
	 */
	private HostCustomParentView hostView;

	/**
	 * 推荐页面中，显示图片广告的 View。
	 */
	BannerSlideView bannerSlideView;

	/**
	 * WebView 对象，显示推荐页面。
	 */
	WebView webView;

	/**
	 * 是否已获取到最新的推荐数据（并已写入缓存）。
	 */
	private boolean usingCache;

	/**
	 * 用来存储 Activity 上下文。
	 */
	Activity activity;

	/**
	 * 从数据库中读取到的图片广告。
	 */
	List<Ad> ads;

	/**
	 * 推荐页面的数据请求接口名称。
	 */
	private String recommendApiName = "getrecommendjson";

	/**
	 * 推荐页面的Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new RecommendHandler(this);

	/**
	 * 初始化 WebView，启用 JavaScript，设置 WebViewClient 和触摸监听。
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		// JavaScript must be enabled because the data is pushed into the template through
		// javascript: URLs.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RecommendWebViewClient(this));
		attachTouchListener();
	}

	/**
	 * 为 WebView 设置Touch监听，处理滑动到底部的事宜。
	 */
	private void attachTouchListener() {
		webView.setOnTouchListener(new ScrollEndListener(this));
	}

	/**
	 * 刷新推荐页面的数据，无网络时提示网络错误。
	 */
	final void loadRecommendData() {
		// Every branch ends in a handler message: the callback posts 44801 or 44802, and the
		// no-network branch posts 44805, which falls back to the cache.
		if (NetworkChecker.getInstance().isNetworkAvailable(getActivity())) {
			WelmezaProvider.getInstance().getAnyInfo_async(recommendApiName,
					null, new RecommendDataCallback(this));
		} else {
			handler.sendEmptyMessage(44805);
		}
	}

	/**
	 * 刷新图片广告。
	 */
	final void refreshBanner() {
		bannerSlideView.showPage(1);
	}

	/**
	 * 在Fragment中找到各个 View 并设置监听。
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		// initWebView, which runs right after this in onCreateView, needs the webView found here,
		// so the layout must contain the scrollView container.
		hostView = (HostCustomParentView) view.findViewById(R.id.scrollView);
		if (hostView != null) {
			hostView.setRefreshing(true);
			bannerSlideView = hostView.getBannerSlideView();
			bannerSlideView.setOnClickListener(this);

			webView = hostView.getWebView();
			hostView.setOnRefreshListener(new RecommendRefreshListener(this));
		}
	}

	/**
	 * 处理推荐数据。res 不为空时将其写入缓存；为空时读取缓存，存在缓存则加载缓存数据，
	 * 否则加载页面模板并隐藏图片广告。
	 * 
	 * @param res
	 * @param needShowToast 作为标记传给页面模板
	 */
	void handleRecommendData(String res, boolean needShowToast) {
		// With no fresh data, cached "hotlists" text is shown through 44803. If nothing was ever
		// cached, 44804 carries needShowToast as a Boolean tag, so RecommendWebViewClient can tell
		// it apart from real data, and the banner is hidden.
		if (Utils.isNullOrEmpty(res)) {
			usingCache = false;
			CacheJson cache = DbFacade.loadCache(getActivity()
					.getApplicationContext(), "hotlists");
			if (cache != null) {
				Message msg = Message.obtain();
				msg.what = 44803;
				msg.obj = cache.getData();
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 44804;
				msg.obj = needShowToast;
				handler.sendMessage(msg);
				bannerSlideView.setVisibility(View.GONE);
			}
		} else {
			// The saved text is the same encoded string the page receives, so a later 44803 hands
			// the template data in the same form.
			usingCache = true;
			CacheJson json = new CacheJson();
			json.setIdent("hotlists");
			json.setData(res);
			DbFacade.saveCache(activity, json);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The steps must run in this order: views are bound before initWebView uses webView, and
		// the load starts last so its messages find both views ready.
		View v = inflater.inflate(R.layout.fragment_recommend, null);
		activity = getActivity();
		ads = new ArrayList<Ad>();
		bindViews(v);
		initWebView();
		loadRecommendData();
		return v;
	}

	@Override
	public void onChapterSelected(int position) {
		// The list is reloaded on each selection, so position is read against the current
		// getAds(1) list; an out-of-range position makes get throw IndexOutOfBoundsException.
		ads = AdDatabase.getInstance(getActivity()).getAds(1);
		Ad data = ads.get(position);

		// The ad type chooses the action. Type 0 opens the player for the book in data, types 1
		// and 11 open WebViewLevelActivity with different levels and templates, types 2 and 9 open
		// the URL outside the app, and other types do nothing.
		switch (data.getType()) {
		case 0:
			try {
				JSONObject obj = new JSONObject(data.getData());
				AudioBook book = new AudioBook(obj);
				Intent i = new Intent(getActivity(), MediaPlayAct.class);
				i.putExtra("showtab", 1);
				i.putExtra("audioBook", book);
				startActivity(i);
			} catch (Exception e) {
				// A book JSON that cannot be parsed is only logged, and nothing opens.
				e.printStackTrace();
			}
			break;
		case 1:
			Intent intent = new Intent(getActivity(),
					WebViewLevelActivity.class);
			intent.putExtra("level", 4);
			intent.putExtra("titleName", data.getData());
			intent.putExtra("publicid", data.getUrl());
			intent.putExtra("urllevel",
					"file:///android_asset/web/welmeza/specialinfo.html");
			startActivity(intent);
			break;
		case 2:
		case 9:
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			if (!data.getUrl().startsWith("http://")
					&& !data.getUrl().startsWith("https://")) {
				data.setUrl("http://" + data.getUrl());
			}
			intent1.setData(Uri.parse(data.getUrl()));
			startActivity(intent1);
			break;
		case 11:
			Intent intent2 = new Intent(getActivity(),
					WebViewLevelActivity.class);
			intent2.putExtra("level", 10);
			intent2.putExtra("titleName", data.getData());
			intent2.putExtra("publicid", data.getUrl());
			intent2.putExtra("urllevel",
					"file:///android_asset/web/welmeza/activityinfo.html");
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			StatsAgent.getInstance().recordEvent(getActivity(),
					"recommend_label");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with endPageOnly in onPause, so each visible period is recorded under the class
		// name.
		StatsAgent.getInstance().startPage(this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPageOnly(getClass().getName());
	}

}
