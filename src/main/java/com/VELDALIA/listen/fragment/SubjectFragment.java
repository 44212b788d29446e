/*
 * Shows the subject page in a pull-to-refresh WebView, fed by the getspecial API and a local cache
 * under subject. requestData fetches the first page when the tab first becomes visible without
 * fresh data, and on each pull. Its result goes through SubjectCallback and SubjectHandler, which
 * load special.html and call applyData to save the data or fall back to the cache. requestPage
 * fetches later pages when the page asks for them. Those go through SubjectPageCallback to the
 * same handler, which passes them to a page script instead of reloading the page.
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

public class SubjectFragment extends Fragment {

	@SuppressLint("HandlerLeak")
	Handler handler = new SubjectHandler(this); // 主线程handler
	private String apiMethod = "getspecial"; // 调用接口方法

	private PullToRefreshWebView refreshView;
	/**
	 * Only becomes true once fresh data has been saved. After a cache fallback it stays false, so
	 * the next time the tab becomes visible it fetches again.
	 */
	private boolean hasData; // 是否缓存
	
	WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBlockNetworkImage(true);// 把图片加载放在最后来加载渲染，用来提高页面加载速度
		webView.setWebViewClient(new SubjectWebViewClient(this));

	}

	final void requestData() {
		if (NetworkChecker.getInstance().isNetworkAvailable(getActivity())) {
			Bundle bundle = new Bundle();
			bundle.putString("pageno", "1");// 统一获取，更是缓存
			bundle.putString("pagesize", "8");// 默认取前八个做轮播图
			WelmezaProvider.getInstance().getAnyInfo_async(apiMethod, bundle, new SubjectCallback(this));
		} else {
			// No request is sent; the handler uses the cache straight away.
			handler.sendEmptyMessage(43811);
		}
	};

	private void bindViews(View view) {
		refreshView = (PullToRefreshWebView) view.findViewById(R.id.pull_refresh_webview);
		webView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(new SubjectRefreshListener(this));
	}

	/**
	 * A non-empty result sets hasData and saves it under subject. A null or empty one clears
	 * hasData and reads the cache. A hit posts the cached text, and a miss posts addData as a
	 * Boolean for SubjectWebViewClient to treat as the error marker. For example, a failed first
	 * request calls this with (null, true); with no cache row, the tag becomes Boolean.TRUE.
	 */
	void applyData(String result, boolean addData) {

		if (Utils.isNullOrEmpty(result)) {
			hasData = false;
			// getActivity() is dereferenced, so the fragment has to be attached.
			CacheJson cJson = DbFacade.loadCache(getActivity().getApplicationContext(), "subject");// 缓存数据
			if (cJson != null) {
				Message msg = Message.obtain();
				msg.what = 43808;
				msg.obj = cJson.getData();
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 43809;
				msg.obj = Boolean.valueOf(addData);
				handler.sendMessage(msg);
			}
		} else {
			hasData = true;
			CacheJson cJson = new CacheJson();
			cJson.setIdent("subject");
			cJson.setData(result);
			// The saved string is the encoded response text, so a later cache hit gives the page
			// the same format as a live response.
			DbFacade.saveCache(getActivity().getApplicationContext(), cJson);
		}
	}

	/**
	 * Loads a further page of the list. The page number and size come from the link the page
	 * opened, and the answer goes through SubjectPageCallback, whose codes append to or trim the
	 * shown list. Without a network, it posts the same no-network code as requestData, so the
	 * handler reloads the page from the cache rather than adding a page.
	 */
	void requestPage(String otherPageNo, String pageSize) {
		if (NetworkChecker.getInstance().isNetworkAvailable(getActivity())) {
			Bundle bundle = new Bundle();
			bundle.putString("pageno", otherPageNo);
			bundle.putString("pagesize", pageSize);

			WelmezaProvider.getInstance().getAnyInfo_async(apiMethod, bundle, new SubjectPageCallback(this));
		} else {
			handler.sendEmptyMessage(43811);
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
			StatsAgent.getInstance().recordEvent(getActivity(), "special_label");
		}
		// The refreshView check skips the request if this runs before onCreateView has built the
		// view.
		if (isVisibleToUser && !hasData && refreshView != null) {
			refreshView.setRefreshing();//第一次进入不想要用户主动下拉刷新，手动控制刷新
			requestData();
		} else {
			// Otherwise, with no fresh data, the WebView is blanked. If no tag is set at that
			// point, SubjectWebViewClient shows its load-failure text.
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
		// Stats page timing starts on resume and ends in onPause under the class name.
		StatsAgent.getInstance().startPage(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPageOnly(getClass().getName());
	}

}
