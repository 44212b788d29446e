/*
 * Shows the classify list in a pull-to-refresh WebView, backed by the getclassify API and a local
 * cache. requestData starts a request when the tab first becomes visible or when the user pulls to
 * refresh. ClassifyCallback posts the outcome to ClassifyHandler, which sets the WebView tag,
 * loads the bundled page and calls applyData. applyData either saves fresh data under the
 * typelists key, or reads that key and posts the cached text or a no-cache marker back to the same
 * handler. The hasData flag decides whether becoming visible triggers a new request.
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

public class ClassifyFragment extends Fragment {

	/**
	 * Set to true only after a non-empty payload is saved. It is cleared whenever applyData falls
	 * back to the cache, so a cached page is fetched again the next time the tab becomes visible.
	 */
	private boolean hasData = false;// 是否缓存

	@SuppressLint("HandlerLeak")
	Handler handler = new ClassifyHandler(this);// 主线程handler
	private String apiMethod = "getclassify"; // 调用接口方法

	private PullToRefreshWebView refreshView;
	WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBlockNetworkImage(true);// 把图片加载放在最后来加载渲染，用来提高页面加载速度
		webView.setWebViewClient(new WebPageClient(this));
	}

	/**
	 * With a network, starts the async call. Without one, it posts the no-network code, so the
	 * handler goes straight to the cache fallback.
	 */
	final void requestData() {
		if (NetworkChecker.getInstance().isNetworkAvailable(getActivity())) {
			WelmezaProvider.getInstance().getAnyInfo_async(apiMethod, null, new ClassifyCallback(this));
		} else {
			handler.sendEmptyMessage(43553);
		}
	};

	private void bindViews(View view) {
		refreshView = (PullToRefreshWebView) view.findViewById(R.id.pull_refresh_webview);
		webView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(new ClassifyRefreshListener(this));
	}

	/**
	 * A non-empty result marks data as present and saves it under typelists. A null or empty
	 * result clears hasData and looks that key up. A hit posts the cached text as cache data. A
	 * miss posts addData boxed as a Boolean, so the tag's type, not a string, marks the no-data
	 * case. For example, a failed request calls this with (null, true); with no cache row, the tag
	 * becomes Boolean.TRUE.
	 */
	void applyData(String result, boolean addData) {
		if (Utils.isNullOrEmpty(result)) {
			hasData = false;
			// getActivity() must be non-null here, so this only works while the fragment is
			// attached.
			CacheJson cJson = DbFacade.loadCache(getActivity().getApplicationContext(), "typelists");// 缓存数据
			if (cJson != null) {
				Message msg = Message.obtain();
				msg.what = 43552;
				msg.obj = cJson.getData();
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 43544;
				msg.obj = Boolean.valueOf(addData);
				handler.sendMessage(msg);
			}
		} else {
			hasData = true;
			CacheJson cJson = new CacheJson();
			cJson.setIdent("typelists");
			cJson.setData(result);
			// The string saved here is the same encoded text the handler got from the callback, so
			// cached and live payloads share one format.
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
			StatsAgent.getInstance().recordEvent(getActivity(), "classify_label");
		}
		// A request starts only when the tab is visible, has no fresh data, and its view already
		// exists. setUserVisibleHint can run before onCreateView, while refreshView is still null,
		// and then no request is made.
		if (isVisibleToUser && !hasData && refreshView != null) {
			refreshView.setRefreshing();//第一次进入不想要用户主动下拉刷新，手动控制刷新
			requestData();
		} else {
			// Every other case without fresh data, including the tab becoming hidden, blanks the
			// WebView. With hasData true, the loaded page is left as it is.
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
		// Page timing in the stats agent starts here and is ended in onPause under the same class
		// name.
		StatsAgent.getInstance().startPage(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPageOnly(getClass().getName());
	}
}
