/*
 * Shows one book's details inside the player as a pull-to-refresh WebView page and drives buying
 * and playback from it. onCreateView reads the book from the arguments, sets up the WebView and
 * starts loadBookInfo. BookInfoCallback, BookDetailHandler and BookDetailWebViewClient then carry
 * the response into the page. Links clicked in the page call back into parseBookJson,
 * showBuyDialog, resolveChapterPurchase and startBatchBuy. The helper classes read and write this
 * fragment's package-private fields directly, so handler, webView, activity, audioBook and
 * loadingDialog are shared state. The host activity must implement ChapterActionListener.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.ChapterBuyOrder;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.callback.ChapterActionListener;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.model.ChapterCountModel;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.view.PurchaseBookView;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

import app.log.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器中，书籍的简介
 * 
 * 
 */
public class MediaPlayBookDetailFragment extends Fragment implements
		ChapterListener {
	/**
	 * Set in onAttach by casting the host activity; book and chapter events from the page are
	 * forwarded to it.
	 */
	private ChapterActionListener chapterListener;
	PullToRefreshWebView pullToRefreshView;
	WebView webView;
	AudioBook audioBook;
	LoadingDialog2 loadingDialog;
	Activity activity;
	@SuppressLint("HandlerLeak")
	Handler handler = new BookDetailHandler(this);
	/**
	 * Passed to ChapterBuyOrder together with the handler, and later sent as the chapterCount
	 * extra of the batch-buy screen.
	 */
	ArrayList<ChapterCountModel> chapterCounts = new ArrayList<ChapterCountModel>();
	AudioChapter audioChapter;
	BroadcastReceiver receiver = new PlayUpdateReceiver(this);

	/**
	 * 
	 ******************************************************* 
	 * @Description : 注册播放信息更新广播
	 **************************************************
	 */
	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.youmay.play.update");
		// Registered on the activity, so onDestroy must unregister it there.
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * 
	 ******************************************************** 
	 * @Description :
	 *              批量购买：仅当书籍收费类型为3时请求章节数量
	 **************************************************
	 */
	final void startBatchBuy() {
		// Only books of charge type 3 are sold in batches; a null book or any other type only
		// shows a toast.
		if (audioBook != null && audioBook.getChargtype() == 3) {
			checkNetworkThenRequest();
		} else {
			Toast.makeText(activity, "参数有误", Toast.LENGTH_SHORT).show();
		}
	}

	private void checkNetworkThenRequest() {
		if (NetworkChecker.getInstance().isAvailable(activity)) {
			requestChapterCounts();
		} else {
			Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 ******************************************************** 
	 * @Description : 请求章节列表
	 **************************************************
	 */
	private void requestChapterCounts() {
		// Cancelable dialog; BookDetailHandler closes it when the next message arrives.
		loadingDialog = LoadingDialog2.show(activity);
		loadingDialog.setCancelable(true);
		ChapterBuyOrder.requestChapterBuyOrder(activity, handler,
				chapterCounts, audioBook.getBookid(), "");
	}

	/**
	 * 
	 ******************************************************** 
	 * @Description : 初始化webView
	 **************************************************
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(View view) {
		pullToRefreshView = (PullToRefreshWebView) view
				.findViewById(R.id.bok);
		webView = pullToRefreshView.getRefreshableView();
		pullToRefreshView.init();
		// On API levels below 19, images start disabled and BookDetailWebViewClient enables them
		// in onPageFinished.
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			// 低版本先不自动加载图片，页面加载完成后再开启
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BookDetailWebViewClient(this));
		pullToRefreshView
				.setOnRefreshListener(new BookDetailRefreshListener(this));

	}

	/**
	 * 
	 ******************************************************** 
	 * @Description : 解析json
	 **************************************************
	 */
	void parseBookJson(String base64Json) {
		try {
			JSONObject jsonObj = new JSONObject(base64Json);
			// This local variable shadows the field, so the fragment's audioBook stays as it was;
			// only the listener gets the new book.
			AudioBook audioBook = new AudioBook(jsonObj);
			chapterListener.onBookLoaded(audioBook);
		} catch (JSONException e) {
			LogUtil.error("onReceiveFailed-书籍推荐", "JS解析失败");
			Message msg = Message.obtain();
			// Message 41138 clears the WebView tag and reloads the page, which then shows the
			// error message.
			msg.what = 41138;
			msg.obj = "JS解析失败";
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * 
	 ******************************************************** 
	 * @Description :
	 *             （webView回调）点击试听时，播放对应章节
	 **************************************************
	 */
	void resolveChapterPurchase(String param) {
		Long bookid = Long.parseLong(param);
		Long id = DbFacade.getChapterIdOfBook(getActivity(), bookid);
		if (id <= 0) {
			chapterListener.onChapterIndex(0);
		} else {
			chapterListener.onChapterIndex(0);
			AudioChapter chapter = DbFacade.findChapterByBookID(getActivity(), bookid, id);
			// A play broadcast is sent only when the stored chapter is not already the current
			// one, so the playing chapter is not restarted.
			if (chapter != null && !AppSettings.isCurrentChapter(chapter.getBookid(), chapter.getChapterid())) {
				AppSettings.sendPlayBroadcast(getActivity(), chapter);
			}
		}

	}

	/**
	 * 
	 ******************************************************** 
	 * @Description : 获取当前书籍信息
	 **************************************************
	 */
	private void readAudioBook(Bundle bundle) {
		// Must yield a non-null book, because loadBookInfo reads its id right after.
		audioBook = (AudioBook) bundle.getSerializable("audioBook");
	}

	/**
	 * 
	 ******************************************************** 
	 * @Description :
	 *              服务器请求
	 **************************************************
	 */
	public void loadBookInfo() {
		// Called on create, on pull to refresh, on becoming visible and after payment. Without
		// network it sends 41142, so the page shows its network error.
		if (NetworkChecker.getInstance().isAvailable(getActivity())) {
			Bundle bundle = new Bundle();
			bundle.putString("bookid", audioBook.getBookid() + "");
			WelmezaProvider.getInstance().getAnyInfo_async(
					"getbookinfo", bundle,
					new BookInfoCallback(this));
		} else {
			handler.sendEmptyMessage(41142);
		}

	}

	/**************************** webView的调用方法 **************************/
	/**
	 * 
	 ******************************************************** 
	 * 
	 * @Description : 购买
	 **************************************************
	 */
	public void showBuyDialog() {
		// A VIP user on a book of charge type 1 gets no dialog. Everyone else gets a
		// PurchaseBookView with this fragment as its pay callback.
		if (AppSettings.getVip().equals("1")
				&& audioBook.getChargtype() == 1) {
		} else {
			PurchaseBookView buyBookDialog = new PurchaseBookView(
					getActivity(), audioBook);
			buyBookDialog.showBook(audioBook);
			buyBookDialog.setPayCallback(this);
			buyBookDialog.show();
		}
	}
	
	public void startPendingPlayWait() {
		// The thread waits on MediaPlayAct.syncLock. startBatchBuy then runs on the main thread,
		// but only if enabled was set before the notify.
		new PendingPlayThread(this).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_payments, null);
		activity = getActivity();
		readAudioBook(getArguments());
		// Order matters: activity must be set before the helpers use it, and the book must be read
		// before loadBookInfo needs its id. The WebView must also exist before any handler message
		// writes its tag.
		initWebView(view);
		loadBookInfo();
		registerUpdateReceiver();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ChapterActionListener.
		chapterListener = (ChapterActionListener) activity;
	}



	@Override
	public void onRefreshRequested() {
	}

	


	@Override
	public void onPlaybackDone() {
		
	}

	@Override
	public void onTypeUpdate(int result) {
		// The result goes to BookDetailHandler as arg1 of message 38. The book info is then
		// fetched again so the page shows the new purchase state.
		Message msg = new Message();
		msg.what = 38;
		msg.arg1 = result;
		handler.sendMessage(msg);
		loadBookInfo();//重新请求书籍信息
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// This hint can arrive before onCreateView, hence the null check. BookInfoCallback
			// clears MediaPlayAct.isShowing after a response, so a refresh here happens only while
			// that flag is set.
			if (MediaPlayAct.isShowing && pullToRefreshView != null) {
				LogUtil.error("Refresh", "setUserVisibleHint--refresh"
						+ getClass().getName());
				pullToRefreshView.init();
				loadBookInfo();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.error("onCreate", "onCreate");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.error("onStart", "onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.error("onResume", "onResume:"+this.getClass().getName());
		StatsAgent.getInstance().startPage(this.getClass().getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPageOnly(this.getClass().getName());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
}
