/*
 * Shows the rank list in a pull-to-refresh WebView, fed by the getrank API with a fixed first page
 * and a local cache under ranklist. requestData runs when the tab first becomes visible without
 * fresh data, and on each pull. RankCallback posts the outcome to RankHandler, which loads
 * rank.html with the payload in the WebView tag and calls applyData. applyData saves fresh data,
 * or on failure reads the cache and posts the cached text or a Boolean marker back to the handler.
 * RankWebViewClient reads that tag once the page finishes.
 */
package com.VELDALIA.listen.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.model.CacheJson;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

import m.framework.utils.Utils;

public class RankFragment extends Fragment {

	@SuppressLint("HandlerLeak")
	Handler handler = new RankHandler(this); // 主线程handler
	private String apiMethod = "getrank"; // 调用接口方法
	private PullToRefreshWebView refreshView;
	WebView webView;

	/**
	 * Becomes true only after fresh data is saved. It stays false after a cache fallback, so a
	 * cached list is refetched the next time the tab becomes visible.
	 */
	private boolean hasData; // 是否缓存

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBlockNetworkImage(true);// 把图片加载放在最后来加载渲染，用来提高页面加载速度
		webView.setWebViewClient(new RankWebViewClient(this));

	}

	final void requestData() {
		if (NetworkChecker.getInstance().isNetworkAvailable(getActivity())) {
			Bundle bundle = new Bundle();
			// Page 1 with size 20 is always requested here, so the cached copy always holds that
			// same first page.
			bundle.putString("pageno", "1");// 统一获取，更是缓存
			bundle.putString("pagesize", "20");

			WelmezaProvider.getInstance().getAnyInfo_async(apiMethod, bundle, new RankCallback(this));
		} else {
			// Without a network no request is made; the handler goes straight to the cache
			// fallback.
			handler.sendEmptyMessage(41126);
		}
	};

	private void bindViews(View view) {
		refreshView = (PullToRefreshWebView) view.findViewById(R.id.pull_refresh_webview);
		webView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(new RankRefreshListener(this));
	}

	/**
	 * A non-empty result sets hasData and saves it under ranklist. Otherwise, hasData is cleared
	 * and the cache is read. A hit posts the cached text. A miss posts addData as a Boolean, which
	 * becomes the tag that RankWebViewClient treats as the error marker. For example, no network
	 * calls this with (null, false); with no cache row, the tag is Boolean.FALSE and the page
	 * shows the network error text.
	 */
	void applyData(String result, boolean addData) {

		if (Utils.isNullOrEmpty(result)) {
			hasData = false;
			// Needs an attached fragment, since getActivity() is dereferenced.
			CacheJson cJson = DbFacade.loadCache(getActivity().getApplicationContext(), "ranklist");// 缓存数据
			if (cJson != null) {
				Message msg = Message.obtain();
				msg.what = 41123;
				msg.obj = cJson.getData();
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 41124;
				msg.obj = Boolean.valueOf(addData);
				handler.sendMessage(msg);
			}
		} else {
			hasData = true;
			CacheJson cJson = new CacheJson();
			cJson.setIdent("ranklist");
			cJson.setData(result);
			// The saved string is the encoded text from RankCallback, so a cache hit later feeds
			// the page the same format as a live response.
			DbFacade.saveCache(getActivity().getApplicationContext(), cJson);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.pull_refresh_webview, null);
		bindViews(v);
		initWebView();
		return v;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			StatsAgent.getInstance().recordEvent(getActivity(), "ranklist_label");
		}
		// setUserVisibleHint may run before onCreateView; the refreshView check skips the request
		// until the view exists.
		if (isVisibleToUser && !hasData && refreshView != null) {
			refreshView.setRefreshing();//第一次进入不想要用户主动下拉刷新，手动控制刷新
			requestData();
		} else {
			// Any other case without fresh data blanks the WebView. If no tag has been set yet,
			// RankWebViewClient then shows its load-failure text.
			if (webView != null && !hasData) {
				webView.loadDataWithBaseURL("", "", "text/html", "utf-8", null);
			}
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
		// Stats page timing runs from onResume to onPause, keyed by the class name.
		StatsAgent.getInstance().startPage(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPageOnly(getClass().getName());
	}

}
