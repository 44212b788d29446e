/*
 * Shows the comment list of one book in a pull-to-refresh WebView. loadCommentPage requests a page
 * of comments asynchronously, and CommentResultCallback and CommentListHandler carry the result
 * back to the WebView. initialLoad tells the handler whether to load commentinfo.html or push data
 * into the page already shown. Posting a comment runs on a CommentSubmitThread.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

/**
 * 书籍详情界面
 * 书籍评论
 * 
 * 
 */
public class CommentListFragment extends Fragment{
	WebView webView;
	AudioBook audioBook;
	Context context;
	boolean initialLoad=true;
	private boolean paused = false;
	/**
	 * Its messages run on the looper of the thread that constructs the fragment.
	 */
	Handler handler=new CommentListHandler(this);
	WebViewClient webViewClient=new CommentWebViewClient(this);
	/**
	 * 
	 *******************************************************
	 * @Description : 拉取评论信息
	 **************************************************
	 */
	void loadCommentPage(int pageNo, int pageSize) {
		// Without network, no request is made and message 41142 shows the offline page instead.
		if (NetworkChecker.getInstance().isAvailable(getActivity())) {
			Bundle bundle = new Bundle();
			// All values go to the server as strings; audioBook must already be read from the
			// arguments.
			bundle.putString("bookid", audioBook.getBookid() + "");
			bundle.putString("pageno", pageNo + "");//访问的页数，默认为1页
			bundle.putString("pagesize", pageSize + "");//默认一页的评论数量
			WelmezaProvider.getInstance().getAnyInfo_async(
					"seecommentinfos", bundle,
					new CommentResultCallback(this));
		} else {
			handler.sendEmptyMessage(41142);
		}

	}

	/**
	 * 
	 *******************************************************
	 * @Description : 初始化webView
	 **************************************************
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(View view) {
		PullToRefreshWebView webViewRefresh = (PullToRefreshWebView) view
				.findViewById(R.id.bok);
		webViewRefresh.init();
		webView = webViewRefresh.getRefreshableView();
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf8");
		webViewRefresh.setOnRefreshListener(new PageRetryListener(this));
	}

	// 交给 CommentSubmitThread 在后台线程处理
	void fetchUserComment(String pageType, String data) {
		Thread loginCheck = new CommentSubmitThread(this,
				pageType, data);
		loginCheck.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_payments, null);
		initWebView(view);
		// Read before loadCommentPage, which needs the book id; context is set before the request
		// so any handler toast has a context.
		audioBook = (AudioBook) getArguments().get("audioBook");//获取对应书籍
		context=getActivity();
		loadCommentPage(1, 10);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	
}
