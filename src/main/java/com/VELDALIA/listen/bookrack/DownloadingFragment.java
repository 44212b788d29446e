/*
 * Lists the chapters still downloading, reloaded from the database on every resume, with
 * start-all, pause-all and remove-all buttons and a title button that toggles the activity's menu.
 * Progress callbacks replace the matching entry in chapters and redraw only when that row is on
 * screen. Remove-all opens a confirm dialog, then startRemoveAll posts RemoveAllTask to the
 * DownloadingHandler. Message 17 then reloads the list and message 18 closes the loading dialog.
 * chapters, handler and loadingDialog are package-visible because these helpers use them.
 */
package com.VELDALIA.listen.bookrack;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import app.log.LogUtil;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.WelmezaDownloadProgressListener;
import cn.welmeza.util.WelmezaDataConst;

import com.VELDALIA.listen.ApplicationInfo;
import com.VELDALIA.listen.BookShelfFragmentActivity;
import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.adapter.DownloadChapterAdapter;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.ConfirmDialog2;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Shows chapters that are still downloading. It acts as the single progress listener of
 * Welmeza.DownloadManager and receives the finish and error broadcasts.
 */
public class DownloadingFragment extends Fragment implements View.OnClickListener,WelmezaDownloadProgressListener{

	/**
	 * Holds the last constructed fragment. It is null until one is constructed and still points at
	 * it after onDestroyView runs.
	 */
	private static  DownloadingFragment instance;
	/**
	 * Cleared when a network-checked resume-all runs; no code shown here sets it back to true.
	 */
	public static boolean shouldRefresh = true;
	
	private ListView listView;
	private TitleLayout titleLayout;
	private Button startAllButton;
	private Button pauseAllButton;
	private Button removeAllButton;
	private DownloadChapterAdapter adapter;
	LoadingDialog2 loadingDialog;
	
	ArrayList<AudioChapter> chapters = new ArrayList<AudioChapter>();
	
	/**
	 * These values must match the literal cases 17 and 18 in DownloadingHandler, and RemoveAllTask
	 * sends 18 directly.
	 */
	private final int MSG_REFRESH = 17;
	private final int MSG_DISMISS = 18;
	
	private boolean needsConfirm = false;
	
	public static DownloadingFragment getInstance() {
		return instance;
	}
	
	/**
	 * The handler, the remove task and the receiver each keep a reference to this fragment. The
	 * handler is bound to the looper of the thread that constructs the fragment.
	 */
	DownloadingHandler handler = new DownloadingHandler(this);
	private Runnable removeTask = new RemoveAllTask(this);
	BroadcastReceiver downloadReceiver = new DownloadStateReceiver(this);
	
	public DownloadingFragment() {
		instance = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered here and released in onDestroyView. The two must stay paired, because unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		Welmeza.DownloadManager.setOnProgress(this);
		IntentFilter intent = new IntentFilter();
		intent.addAction("android.intent.action.download_state_finish");
		intent.addAction("android.intent.action.download_err");
		getActivity().registerReceiver(downloadReceiver,intent);
		
		View view = inflater.inflate(R.layout.layout_downloading, null);
		initViews(view);
		
		// When set, onResume resumes all downloads once and then clears the flag.
		if(AppSettings.isPlayAllowed(getActivity())){
			needsConfirm = true;
		}
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DownFinishingFragment");
		// loadChapters creates the adapter. pauseAll, startAll, removeAllDownloads and onProgress
		// all use it without a null check, so it must run before any of them.
		loadChapters();
		if(needsConfirm){
			startDownloadsCheckingNetwork();
			needsConfirm = false;
		}
	}

	/**
	 * Resumes every download if the network is up and does nothing otherwise. startAllIfNetwork,
	 * by contrast, shows a toast when there is no network.
	 */
	public void resumeAll() {
		startAll();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownFinishingFragment");
	}
	
	@Override
	public void onDestroyView() {
		Welmeza.DownloadManager.setOnProgress(null);
		getActivity().unregisterReceiver(downloadReceiver);
		chapters.clear();
		super.onDestroyView();
	}
	
	/**
	 * Each call swaps in a fresh list and a new adapter, so earlier references to either go stale.
	 */
	final void loadChapters() {
		chapters = DbFacade.getDownloadingChapters(getActivity());
		adapter = new DownloadChapterAdapter(getActivity(), chapters);
		listView.setAdapter(adapter);
	}
	
	/**
	 * The loading dialog is created and configured here but dismissed at once. removeAllDownloads
	 * shows it again only when there is something to remove, and message 18 closes it. Posting the
	 * task lets the click return before the removal runs on the handler's thread.
	 */
	final void startRemoveAll() {
		loadingDialog = LoadingDialog2.show(getActivity());
		loadingDialog.setMessage("正在删除中");
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.dismiss();
		handler.post(removeTask);
	}
	
	private void showClearConfirm(){
		final ConfirmDialog2 dialog = new ConfirmDialog2(getActivity(), R.layout.layout_confirm_dialog);
		dialog.setContent("清空确认", "确认要清空所有下载任务吗？", R.id.dialog_title_text, R.id.dialog_content_text);
		dialog.setButtonListener(new DeleteDialogClickListener(this,dialog), R.id.button_right,R.id.button_left);
		dialog.show();
	}
	
	/**
	 * Rereads chapters from the database and returns before showing the dialog if none remain.
	 * Downloads are paused before each is removed, then message 17 queues a reload. RemoveAllTask
	 * sends 18 after this returns, so the reload happens before the dialog closes.
	 */
	final void removeAllDownloads() {
		chapters = DbFacade.getDownloadingChapters(getActivity());
		if(chapters == null || chapters.size() <= 0){
			return;
		}
		Welmeza.DownloadManager.pauseAllDownload();
		// Needs adapter, which loadChapters creates in onResume.
		adapter.notifyDataSetChanged();
		
		loadingDialog.show();
		
		for (int i = 0; i < chapters.size(); i++) {
			Welmeza.DownloadManager.removeDownload(chapters.get(i));
		}
		handler.sendEmptyMessage(MSG_REFRESH);
	}
	
	/**
	 * Without a network the button does nothing and gives no feedback.
	 */
	private void pauseAll() {
		if (NetworkChecker.getInstance().isNetworkAvailable(getActivity())) {
			adapter.requestPauseAll();
			adapter.notifyDataSetChanged();
		}

	}
	private void startAll() {
		if (NetworkChecker.getInstance().isNetworkAvailable(getActivity())) {
			adapter.requestResumeAll();
			adapter.notifyDataSetChanged();
		} 
	}
	/**
	 * Besides resuming, this marks the application object as initialized and clears shouldRefresh,
	 * but only when the network is available.
	 */
	private void startAllIfNetwork(){
		if (NetworkChecker.getInstance().isNetworkAvailable(getActivity())) {
			shouldRefresh = false;
			((ApplicationInfo)getActivity().getApplication()).initialized=true;
			adapter.requestResumeAll();
			adapter.notifyDataSetChanged();
		} else{
			Toast.makeText(getActivity(), "没有检测到网络，请稍后重试-_-", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initViews(View view) {
		listView = (ListView)view.findViewById(R.id.listView);
		titleLayout = (TitleLayout)view.findViewById(R.id.title_layout);
		startAllButton = (Button)view.findViewById(R.id.button_start_all_download);
		pauseAllButton = (Button)view.findViewById(R.id.button_pause_all_download);
		removeAllButton = (Button)view.findViewById(R.id.button_remove_all_download);

		startAllButton.setOnClickListener(this);
		pauseAllButton.setOnClickListener(this);
		removeAllButton.setOnClickListener(this);

		titleLayout.setLeftOnClickListener(this);
		titleLayout.setCenterText("正在下载");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_start_all_download:
			StatsAgent.getInstance().recordEvent(getActivity(), "downloading_allstart");
			startDownloadsCheckingNetwork();
			break;
		case R.id.button_pause_all_download:
			StatsAgent.getInstance().recordEvent(getActivity(), "downloading_allsuspended");
			pauseAll();
			break;
		case R.id.button_remove_all_download:
			StatsAgent.getInstance().recordEvent(getActivity(), "downloading_removeall");
			// A fresh database read, not the shown list, decides whether the confirm dialog opens.
			ArrayList<AudioChapter> pending = DbFacade.getDownloadingChapters(getActivity());
			if(pending == null || pending.size() <= 0){
				Toast.makeText(getActivity(), "当前无下载内容", Toast.LENGTH_SHORT).show();
			} else{
				showClearConfirm();
			}
			break;
		case TitleLayout.LEFT_ID:
			StatsAgent.getInstance().recordEvent(getActivity(), "bookrack_spinbutton");
			((BookShelfFragmentActivity) getActivity()).toggleMenu();
			break;
		default:
			break;
		}
	}

	public void refreshList(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Stores the incoming chapter at the adapter's index for it and redraws only when that row is
	 * visible. With rows 3 to 8 on screen, index 5 is stored and redrawn, index 10 is stored
	 * without a redraw, and index -1 is only logged.
	 */
	@Override
	public void onProgress(AudioChapter chapter, long downloaded, long total,
			long currentSpeed, long currentRemaining) {
		int lastPosition = listView.getLastVisiblePosition();
		int firstPosition = listView.getFirstVisiblePosition();
		int postion = adapter.indexOfChapter(chapter);
		if(postion < 0 || chapters == null || postion >= chapters.size()){
			LogUtil.error("xxx", postion+","+(chapters == null ? "null" : String.valueOf(chapters.size())));
		}else{
			chapters.set(postion, chapter);
		}
		if(postion <= lastPosition && postion >= firstPosition){
			adapter.notifyDataSetChanged();
			LogUtil.error("info", "BookShelfDowningFragment.onProgress");
		}
	}
    /**
     * Clears WelmezaDataConst.needUserconfirm before resuming all downloads.
     */
    public void startDownloadsCheckingNetwork(){
    	// The flag is cleared even when startAllIfNetwork then finds no network.
    	if(WelmezaDataConst.needUserconfirm){
    		WelmezaDataConst.needUserconfirm=false;
    	}	
    	startAllIfNetwork();
    }
}
