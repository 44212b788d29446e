/*
 * Runs the now-playing screen for one audio book. It picks the book and chapter from the launching
 * intent or a push-notification payload, builds three pager tabs, and shows either the player
 * controls or a placeholder layout, depending on whether that chapter matches the saved current
 * chapter. Taps on the controls drive the shared Welmeza.MediaPlayer and record stats events,
 * while async results come back through handler and the registered broadcast receiver.
 * handlePurchaseResponse writes purchase rows into the local user table and then wakes threads
 * waiting on the static syncLock. onCreate must bind views before handleIntent runs, because
 * handleIntent fills the pager and switches the layouts.
 */
package com.VELDALIA.listen;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.welmeza.Welmeza;
import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaEventConst;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareAudioBook;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.account.SwitchState;
import com.VELDALIA.listen.adapter.PlayPagerAdapter;
import com.VELDALIA.listen.adapter.ShareAdapter;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.callback.ChapterActionListener;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.model.ChapterSingleBookPurchaseHistory;
import com.VELDALIA.listen.view.ConfirmDialog2;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.view.PagerSlidingTabStrip;
import com.tencent.android.tpush.XGPushClickedResult;

import app.config.AppConfig;
import app.log.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在播放界面
 */
public class MediaPlayAct extends FragmentActivity implements View.OnClickListener,ChapterActionListener,ChapterListener{
	SeekBar seekBar;
	TextView playButton;
	TextView currentTimeView;
	TextView durationView;
	RelativeLayout playerLayout;
	TextView moreButton;
	ProgressBar progressBar;
	private RelativeLayout placeholderLayout;
	AudioBook currentBook;
	AudioBook previousBook;
	AudioChapter currentChapter;
	private    GridView chapterGrid;
	private  TextView collectText;
	private  TextView addCollectionButton;
	private  TextView resumeButton;
	LoadingDialog2 loadingDialog;
	private Intent intent;
	List<Fragment> fragments = new ArrayList<Fragment>();
	private MediaPlayBookDetailFragment actionFragment;
	private ChapterListFragment chapterListFragment;
	PlayPagerAdapter pagerAdapter;
	ViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	private TextView shareButton;
	private TextView backButton;
	private TextView chapterNameView;
	private TextView shareView;
	private ImageView nextButton;
	private ImageView prevButton;
	private ImageView chapterListToggle;
	/**
	 * Static, so other screens can read it; showLoading sets it to true and nothing in this class
	 * sets it back.
	 */
	public static boolean isLoading = false;
	/**
	 * Comes from the "netnoPlay" extra; when true, next and previous are bounded by chapterList
	 * instead of the book's episode count and chapter 1.
	 */
	private boolean noNetPlay = false;//是否是无网播放
	/**
	 * Comes from the "downloadfinishflag" extra; when true, a chapter that is not the saved
	 * current one is still played.
	 */
	private boolean downloadFinished = false;
	int savedTab = 0;
	private int tabIndex =0;
	int pendingAction;// 0无操作，2上一首，3下一首，4点击播放按钮
	private List<AudioChapter> chapterList = new ArrayList<AudioChapter>();
	/**
	 * Sent as an empty message to handler by updatePlayInfo when playback starts rather than
	 * resumes.
	 */
	private final int progressMessage = 53;
	private int pendingIndex =-1;
	LoadingDialog2 waitDialog = null;
	/**
	 * When true, leaving through exitPlayer starts MainActivity before finishing; it is set by a
	 * parsed push payload or by the "startMainOnBack" extra.
	 */
	private boolean startMainOnBack = false;
	int lastTab = 0;
	// 标识同步对象
	public static SwitchState syncLock = new SwitchState();
	public static boolean isShowing = false;
	// 消息处理
	Handler handler = new MediaPlayHandler(this);
	/**
	 * Registered in onCreate by registerActionReceiver and unregistered in onDestroy; the two
	 * calls must stay paired.
	 */
	BroadcastReceiver actionReceiver = new MediaPlayReceiver(this);
	/**
	 * freeTypePending and freeChapter work as a pair: the free-type update broadcast is sent only
	 * when both are set.
	 */
	boolean freeTypePending = false;
	AudioChapter freeChapter = null;
	/**
	 * A null argument means the activity's own launch intent, as on the onCreate path; onNewIntent
	 * passes the new intent instead. A book id from a push payload takes priority over the
	 * serialized extras.
	 */
	private void handleIntent(Intent intent) {
		String bookId = null;
		if (intent == null) {
			this.intent = getIntent();
		}else {
			this.intent = intent;
		}
		
		XGPushClickedResult click = null;
		Bundle bd = this.intent.getExtras();
		click = (XGPushClickedResult) bd.get("tag.tpush.NOTIFIC");
		if (click!=null) {
			if (click.getCustomContent()!=null) {
				String custom = click.getCustomContent();
				JSONObject json;
				try {
					json = new JSONObject(custom);
					if (json.has("bookid")) {
						bookId = json.getString("bookid");						
					}
					// Set as soon as the custom content parses as JSON, even if it has no "bookid"
					// key.
					startMainOnBack = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		// For a push book that is not stored locally, a stub holding only the id is created and
		// fetched remotely, and the method returns before the pager is built.
		if (bookId != null) {
			currentBook = DbFacade.getBookByID(this, Long.parseLong(bookId));
			if (currentBook == null) {
				currentBook = new AudioBook();
				currentBook.setBookid(Long.parseLong(bookId));
				fetchBookInfo(bookId);
				return;
			}
		} else {
			// This branch also runs when a push payload had no bookid, and then the
			// startMainOnBack value set above is replaced by the extra, which defaults to false.
			currentBook = (AudioBook) this.intent.getSerializableExtra("audioBook");
			currentChapter = (AudioChapter) this.intent.getSerializableExtra("audioChapter");
			this.intent.getBooleanExtra("sameAudio", false);
			startMainOnBack = this.intent.getBooleanExtra("startMainOnBack", false);
			noNetPlay = this.intent.getBooleanExtra("netnoPlay", false);
			downloadFinished = this.intent.getBooleanExtra("downloadfinishflag", false);
		}
		// Reaching here with no book closes the screen; onCreate checks currentBook afterwards and
		// stops its own setup.
		if (currentBook == null) {
			finish();
			LogUtil.debug("info", "退出了");
			return;
		} else {
			setupFragments();
			pagerAdapter = new PlayPagerAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
			tabStrip.setViewPager(viewPager);
			// Tab order follows setupFragments. For example, showtab 2 with startMainOnBack true
			// ends on page 1, the detail fragment.
			int tab = this.intent.getIntExtra("showtab", 0);
			tabIndex =  tab ;
			// A limit of 2 keeps all three pages alive while the user swipes.
			viewPager.setOffscreenPageLimit(2);
			if (startMainOnBack) {
				tabIndex = 1;
			}
			viewPager.setCurrentItem(tabIndex);// switch to another tab if needed
			chapterList.clear();
			// These finished chapters set the first and last bounds that onClick uses in
			// no-network mode.
			chapterList = DbFacade.getFinishedChaptersOfBook(this, currentBook.getBookid());
			// Prefer the stored book over the intent copy.
			AudioBook result = DbFacade.getBookByID(this, currentBook.getBookid());
			if (result != null) {
				currentBook=result;
			}
			// With no chapter in the intent, falls back to the chapter the book has stored as its
			// current one.
			if(currentChapter==null){
				currentChapter = DbFacade.findChapterByBookID(this, currentBook.getBookid(), currentBook.getCurrentChapterID());
			}
			// A missing chapter compares as id 0. A match means this chapter is already the saved
			// one, so the player is shown and playback is resumed or started as needed.
			if (AppSettings.isCurrentChapter(currentBook.getBookid(),(currentChapter==null? 0 :currentChapter.getChapterid()))) {
				pendingAction=4;
				AppConstants.refreshing = true;
				if (Welmeza.MediaPlayer != null && Welmeza.MediaPlayer.getState().equals(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY)) {
					showPlayerLayout();
					// This early return also skips the openBookInfo call at the end of the method.
					return;
				} else if (Welmeza.MediaPlayer != null ) {
					Welmeza.MediaPlayer.resume();
					showPlayerLayout();
				}else {
					AppSettings.checkChapterFileAndPlay(this, currentChapter, handler);
					showPlayerLayout();
				}
			}else {
				// A chapter that does not match shows the placeholder layout, unless a finished
				// download asks for immediate playback.
				showBuyLayout();
				if (downloadFinished) {
					pendingAction=4;
					AppSettings.checkChapterFileAndPlay(this, currentChapter, handler);
					showPlayerLayout();
				}
			}
			AppSettings.openBookInfo(this, currentBook, 1);
		}

	}
	/**
	 * Clears the loading state; a null chapter leaves the duration and name text unchanged.
	 */
	void showChapterInfo(AudioChapter chapter) {
		progressBar.setVisibility(View.INVISIBLE);
		playButton.setEnabled(true);
		if (null != chapter) {
			durationView.setText(AppSettings.formatDuration(chapter.getAudiolength()));
			chapterNameView.setText(chapter.getChaptername());
		}
	}

	/**
	 * Expects a JSONObject whose "content" string holds another object with a "content" array.
	 * Rows are imported only when code is 0 and that string starts with "{"; the chapter list is
	 * then refreshed and waiters on syncLock are released.
	 */
	void handlePurchaseResponse(Object response) {
		JSONObject jsonObj = (JSONObject) response;
		try {
			int code = jsonObj.getInt("code");
			String content = jsonObj.getString("content");
			if ((code == 0) && content.startsWith("{")) {
				JSONObject jsObj = new JSONObject(content);
				JSONArray jsonObjs = jsObj.getJSONArray("content");
				StringBuilder chs = new StringBuilder();
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject obj = jsonObjs.getJSONObject(i);
					ChapterSingleBookPurchaseHistory item = new ChapterSingleBookPurchaseHistory(
							obj);
					chs.append(item.getChapternum());
						// The query matches any row whose startIndex..endIndex range contains this
						// chapter number. For example, a stored batch row 10..20 covers chapter
						// 15, so no new row is inserted.
						if (!DbFacade.isBatchChapterSubmitted(this,"select * from user where bookID=? and (startIndex<=? and endIndex>=?) and openID=?",
								 ""+currentBook.getBookid(),item.getChapternum(),AppSettings.getUserKey())) {
							// Each inserted row covers exactly one chapter, because startIndex,
							// endIndex and chapternum all hold the same number.
							DbFacade.insertUserData(this,
									"insert into user(userID,openID,userName,bookID,startIndex,endIndex,chapternum,batchtag,buyFlag,submit) values(?,?,?,?,?,?,?,?,?,?)",
									new Object[] { AppSettings.getUserId(),
											AppSettings.getUserKey(),
											AppSettings.getNickname(),
											currentBook.getBookid(),
											item.getChapternum(),
											item.getChapternum(),
											item.getChapternum(),
											item.getIsbatchcode(), 2, 2 });	
						}
				}
				chapterListFragment.refreshAdapter();
			}
			// Unlike sendFreeTypeUpdate, this path sends the broadcast but leaves freeTypePending
			// and freeChapter set.
			if (freeTypePending) {// 如果是未更新过数据的免费类型，发送更新广播
				if (null != freeChapter) {
					Intent updateIntent = new Intent("com.VELDALIA.listen.update.freetype");
					updateIntent.putExtra("audioChapter", freeChapter);
					updateIntent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
					sendBroadcast(updateIntent);
				}
			}
			
			// Waiters on syncLock are released with enabled true on success.
			synchronized (syncLock) {
				syncLock.enabled = true;
				syncLock.notifyAll();
			}

		} catch (JSONException e) {
			// On a parse error, waiters are still woken so they do not block forever, but enabled is
			// left unchanged. The activity then closes.
			synchronized (syncLock) {
				syncLock.notifyAll();
			}
			LogUtil.error("jsonObjs", "数据解析异常!");
			finish();
			e.printStackTrace();
		}
	}

	/**
	 * With isResume true, only the labels are refreshed. With false, it also starts the progress
	 * messages, shows the saved listen position and records a play start, which needs a non-null
	 * currentBook.
	 */
	void updatePlayInfo(boolean isResume,Long serLisTime) {
			if (currentChapter == null) {
				currentTimeView.setText("00:00");
				durationView.setText("00:00");
				chapterNameView.setText("收听更多精彩内容");
			} else {
				
				durationView.setText(AppSettings.formatDuration(currentChapter
						.getAudiolength()));
				chapterNameView.setText(currentChapter.getChaptername());
			}
		if (!isResume) {
			handler.sendEmptyMessage(progressMessage);
			if (currentChapter != null && currentChapter.getListenChapterTime() > 0 && currentTimeView != null) {
				currentTimeView.setText(AppSettings.formatDuration(currentChapter.getListenChapterTime()));
			}
			AppConstants.refreshing = true;
			AppSettings.recordPlayStart(this, currentBook.getBookid(),currentBook, currentChapter,currentTimeView);
		}

	}

	/**
	 * Shows waitDialog, then either requests "getbookinfo" asynchronously or, when offline, sends
	 * message -1384 to handler; the dialog is not dismissed here.
	 */
	void fetchBookInfo(String bookId) {
		waitDialog = LoadingDialog2.show(this);
		if (NetworkChecker.getInstance().isNetworkAvailable(this)) {
			Bundle b = new Bundle();
			b.putString("bookid", bookId);
			WelmezaProvider.getInstance().getAnyInfo_async("getbookinfo", b, new BookInfoResponseListener(this));
		} else {
			handler.sendEmptyMessage(-1384);
		}
	}

	/**
	 * Every action here is delivered to actionReceiver on the main thread until onDestroy
	 * unregisters it.
	 */
	private void registerActionReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.youmay.chapterlist.play");
		iFilter.addAction("com.VELDALIA.listen.updatevip");// 开通vip广播
		iFilter.addAction("com.VELDALIA.listen.qqonlogin");
		iFilter.addAction("com.VELDALIA.listen.update.freetype");
		iFilter.addAction("com.VELDALIA.listen.play");
		iFilter.addAction("com.VELDALIA.listen.pause");
		iFilter.addAction("com.VELDALIA.listen.stop");
		iFilter.addAction("com.VELDALIA.listen.change");
		iFilter.addAction("com.VELDALIA.listen.progress");
		iFilter.addAction("android.intent.action.download_state_finish");
		iFilter.addAction("android.intent.action.download_err");
		iFilter.addAction("youmay_load_purchase_history");
		registerReceiver(actionReceiver, iFilter);
	}

	/**
	 * The dialog can be cancelled, so the request may still finish after the user has dismissed
	 * it.
	 */
	private void loadPurchaseRecords() {
		loadingDialog = LoadingDialog2.show(this);
		loadingDialog.setCancelable(true);
		requestPurchaseRecords();
		
	}

	/**
	 * Page number and size are sent as empty strings; the reply goes to handler.
	 */
	private void requestPurchaseRecords() {
		Bundle bundle = new Bundle();
		bundle.putString("bookid", currentBook.getBookid() + "");
		bundle.putString("pageno", "");
		bundle.putString("pagesize", "");
		AppSettings.requestAnyInfo(this, handler,"payforsingleandbatchchaptersrecord", bundle);
	}

	// 初始化UI
	private void bindViews() {
		// Must run before handleIntent, which uses viewPager, tabStrip and both layouts set up
		// here.
		currentTimeView = (TextView) findViewById(R.id.huabop);
		durationView = (TextView) findViewById(R.id.zongsj);
		chapterNameView = (TextView) findViewById(R.id.chapter_name);
		String currentChapterName = AppSettings.getCurrentChapterName();
		// Shows the saved chapter name at once, or the fallback text when none is saved.
		chapterNameView.setText((currentChapterName == null || currentChapterName.length() == 0) ? "收听更多精彩内容" : currentChapterName);
		nextButton = (ImageView) findViewById(R.id.download);
		playButton = (TextView) findViewById(R.id.faxsiao);
		prevButton = (ImageView) findViewById(R.id.shoucan);
		shareView = (TextView) findViewById(R.id.fengxiag);
		shareButton = (TextView) findViewById(R.id.fengxiao);
		moreButton = (TextView) findViewById(R.id.gengduo);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.INVISIBLE);// 初始状态
		chapterGrid = (GridView) findViewById(R.id.chapterList_grid);
		// The grid starts with the share adapter; chapterListToggle shows or hides it.
		chapterGrid.setAdapter(new ShareAdapter(this));
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.page_container);
		chapterListToggle = (ImageView) findViewById(R.id.chapterListToggle);
		backButton = (TextView) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.movetoback_seltor);
		placeholderLayout = (RelativeLayout) findViewById(R.id.buy_layout);
		playerLayout = (RelativeLayout) findViewById(R.id.play_layout);
		resumeButton = (TextView) findViewById(R.id.resumeButton);
		collectText = (TextView) findViewById(R.id.txtcollect);
		addCollectionButton = (TextView) findViewById(R.id.add_collection);
		seekBar = (SeekBar) findViewById(R.id.play_pro);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		chapterListToggle.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareView.setOnClickListener(this);
		resumeButton.setOnClickListener(this);
		collectText.setOnClickListener(this);
		addCollectionButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		Welmeza.MediaPlayer.setOnBufferCacheListener(new BufferListener(this));
	}
	/**
	 * This layout and showPlayerLayout are opposites: each hides what the other shows.
	 */
	private void showBuyLayout() {
		playerLayout.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		placeholderLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * With a chapter set, also saves it as the current chapter and broadcasts
	 * "com.youmay.play.chapterlist", which needs currentBook to be non-null.
	 */
	final void showPlayerLayout() {
		playerLayout.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);
		placeholderLayout.setVisibility(View.GONE);
		if (currentChapter == null) {
			currentTimeView.setText("00:00");
			durationView.setText("00:00");
			seekBar.setProgress(0);
			chapterNameView.setText("收听更多精彩内容");
		}else {
			durationView.setText(AppSettings.formatDuration(currentChapter.getAudiolength()));
			chapterNameView.setText(currentChapter.getChaptername());
			AppSettings.saveCurrentChapter(currentBook.getBookid(),
					currentChapter.getChapterid(), currentChapter.getChapterindex(),
					currentChapter.getChaptername()); 
			sendBroadcast(new Intent("com.youmay.play.chapterlist"));
		}
	}

	// 分享按钮点击
	private void shareBook() {
		StatsAgent.getInstance().recordEvent(this, "play_share");
		
		if (null != currentBook) {
			AppSettings.openBookInfo(this, currentBook, 2);
			String cIndex = "";
			if (Welmeza.MediaPlayer != null) {
				if (Welmeza.MediaPlayer.getState() == WelmezaEventConst.PlayStateEventType.PLAY_STATE_PAUSE || Welmeza.MediaPlayer.getState() == WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY) {
					cIndex = currentChapter==null? "" :currentChapter.getChapterindex()+"";
				}
			}
			
			ShareAudioBook.getShareAudioBook().showShare(false, null,
					MediaPlayAct.this, currentBook, cIndex);
		} else {
			Toast.makeText(MediaPlayAct.this, "暂无可分享书", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * MainActivity is started before finish so the user lands there when startMainOnBack is set.
	 */
	final void exitPlayer() {
		startMainIfNeeded();
		finish();
	}

	/**
	 * For a stored book that is not yet collected: if "popTipDialog" is true (the default), the
	 * book is collected automatically and the screen exits. Otherwise a confirm dialog is shown
	 * and the screen stays open, leaving the choice to FavoriteClickListener. A book that is
	 * already collected, or not stored, exits at once.
	 */
	private void handleCollectOnExit() {
				AudioBook ab = DbFacade.getBookByID(this, currentBook.getBookid());
				if (ab != null && ab.getCollectFlag() != 1) {//未收藏
					if (AppSettings.prefs.getBoolean("popTipDialog", true)) {
						DbFacade.setBookCollectStatus(this,currentBook.getBookid(), 1, false);
						Toast.makeText(this, "自动添加收藏成功", Toast.LENGTH_SHORT).show();
						exitPlayer();
					} else {
						final ConfirmDialog2 dialog = new ConfirmDialog2(this, R.layout.login_dialog);
						dialog.setContent("提示","喜欢本书就加入书架收藏吧",
								R.id.loginName, R.id.tv_dialog_mess);
						dialog.setButtons(new FavoriteClickListener(this, dialog), R.id.yes, R.id.no);
						
					}
		} else {// 已收藏
			if (ab != null) {
				DbFacade.setBookCollectStatus(this, currentBook.getBookid(), 1, true);
			}
			exitPlayer();
		}
	}

	private void startMainIfNeeded() {
		if (startMainOnBack) {
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
		}
	}

	/**
	 * Attached only in onCreate, after a book has been resolved.
	 */
	private void setupMoreListener() {
		moreButton.setOnClickListener(new BuyClickListener(this));
	}

	/**
	 * Both this and showLoading set the play drawable; only showLoading disables the button and
	 * sets isLoading.
	 */
	final void showPlayButton() {
		playButton.setEnabled(true);
		playButton
				.setBackgroundResource(R.drawable.sub_player_button_play_seltor);
		progressBar.setVisibility(View.INVISIBLE);

	}

	final void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		isLoading = true;
		playButton.setEnabled(false);
		playButton
				.setBackgroundResource(R.drawable.sub_player_button_play_seltor);
	}

	/**
	 * One Bundle is shared by all three fragments. The list order is chapter list (0), detail (1),
	 * comments (2), which is what the showtab and onChapterIndex indices refer to. The shared list
	 * is refilled in place rather than replaced.
	 */
	final void setupFragments() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		Bundle b = new Bundle();
		b.putSerializable("audioBook", currentBook);
		chapterListFragment = new ChapterListFragment();
		chapterListFragment.setArguments(b);
		actionFragment = new MediaPlayBookDetailFragment();
		actionFragment.setArguments(b);
		CommentListFragment commentListFragment = new CommentListFragment();
		commentListFragment.setArguments(b);
		fragmentList.add(chapterListFragment);
		fragmentList.add(actionFragment);
		fragmentList.add(commentListFragment);
		fragments.clear();
		fragments.addAll(fragmentList);
	}

	/**
	 * Sends task id "3" when online; offline it only posts message 40983 to handler.
	 */
	final void requestTaskFinish() {
		if (NetworkChecker.getInstance().isNetworkAvailable(this)) {
			Bundle b = new Bundle();
			b.putString("taskid", "3");
			WelmezaProvider.getInstance().getAnyInfo_async("taskfinish", b, new ChapterResponseListener(
					this));
		} else {
			handler.sendEmptyMessage(40983);
		}
	}

	@Override
	public void onChapterIndex(int index) {
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onBookLoaded(AudioBook book) {
		if (book != null) {
			Message msg = Message.obtain();
			msg.obj = book;
			msg.what = 43521;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(43522);
		}
		showBuyLayout();
	}

	@Override
	public void onRefreshRequested() {
		
	}
	@Override
	public void onTypeUpdate(int current) {
		LogUtil.error("-----mediaAct---------updateWebUI","--------------updateWebUI");
		Message msg = new Message();
		msg.what = 38;
		msg.arg1 = current;
		handler.sendMessage(msg);
	}

	@Override
	public void onPlaybackDone() {
		
	}

	/**
	 * Acts only when online, when the book's charge type is 3 and when the user is logged in. The
	 * pending free-type broadcast is sent at most once, because both fields are cleared right
	 * after it.
	 */
	public void sendFreeTypeUpdate() {
		if (NetworkChecker.getInstance().isNetworkAvailable(this) && currentBook.getChargtype() == 3) {
			if (AppSettings.isLoggedIn()) {
				loadPurchaseRecords();
				if (freeTypePending && null != freeChapter) {//如果是未更新过数据的免费类型，发送更新广播
					Intent updateIntent = new Intent(
							"com.VELDALIA.listen.update.freetype");
					updateIntent.putExtra("audioChapter",
							freeChapter);
					updateIntent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
					sendBroadcast(updateIntent);
					freeTypePending = false;
					freeChapter = null;
				}
			}
		}
	}

	/**
	 * The 1408/1299 pair is checked on its own before the chain. In the chain, request 2128 wins
	 * first; then result 593 from any other request only reloads book info, so for example request
	 * 1288 with result 593 never reaches the 1288/1298 branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 1408 && resultCode == 1299) {
			AppSettings.handleUpdateIntent(data, this);
			
		}

		if (requestCode == 2128 ) {
			sendFreeTypeUpdate();
		}else if (resultCode == 593) {
			actionFragment.loadBookInfo();
		}
		else if (requestCode == 1288
				&& resultCode == 1298) {
			StatsAgent.getInstance().recordEvent(this, "play_buybutton");
			actionFragment.startPendingPlayWait();
			sendFreeTypeUpdate();
			actionFragment.loadBookInfo();
			int vipdh = AppSettings.getVipStatus();
			// A VIP status of 1 also broadcasts "Refresh_list_youmay".
			if (vipdh == 1) {
				Intent updateIntent = new Intent("Refresh_list_youmay");
				sendBroadcast(updateIntent);
			}			
		} else if (requestCode == 1289
				&& resultCode == 1298) {
			StatsAgent.getInstance().recordEvent(this, "play_buybutton");
			actionFragment.showBuyDialog();
		} else if (requestCode == 1296 && resultCode == 1299) {
			AppSettings.handleUpdateIntent(data, this);
		} else if (requestCode == 1297) {
			actionFragment.showBuyDialog();
		}
		
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		// The default of 1 is used only by the resumeButton branch.
		long index = 1;
		switch (v.getId()) {
		case R.id.faxsiao:
			if (Welmeza.MediaPlayer != null) {
				// Pause or close resumes and play pauses; any other state does nothing.
				if (Welmeza.MediaPlayer.getState() == WelmezaEventConst.PlayStateEventType.PLAY_STATE_PAUSE
						|| Welmeza.MediaPlayer.getState() == WelmezaEventConst.PlayStateEventType.PLAY_STATE_CLOSE) {
					Welmeza.MediaPlayer.resume();
					StatsAgent.getInstance().recordEvent(this, "play_startplaying");
				} else if (Welmeza.MediaPlayer.getState() == WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY) {
					Welmeza.MediaPlayer.pause();
					StatsAgent.getInstance().recordEvent(this, "play_pauseplayback");
				}
			}

			break;
		// Next chapter. In no-network mode, the last finished chapter or the episode count ends
		// the list. For example, with chapters 1..5 finished out of 20 and the current index at 5,
		// only the toast is shown.
		case R.id.download:// 下一首
			StatsAgent.getInstance().recordEvent(this, "play_nextchapter");
			if (Welmeza.MediaPlayer != null) {
				if (noNetPlay) {
					if (AppSettings.getCurrentChapterIndex() == chapterList.get(chapterList.size()-1).getChapterindex()
							|| AppSettings.getCurrentChapterIndex() == currentBook.getEpisodenum()) {
						Toast.makeText(this, "当前已是最后一章", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (AppSettings.getCurrentChapterIndex() == currentBook.getEpisodenum()) {// 最后一章
						Toast.makeText(this, "当前已是最后一章", Toast.LENGTH_SHORT).show();
						return;
					} 
				}
				// A missing network only shows a toast; the request still goes on to the traffic
				// confirmation.
				if (!noNetPlay) {
					if (!NetworkChecker.getInstance().isNetworkAvailable(this)) {
						Toast.makeText(this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}
				pendingAction = 3;
				AppSettings.confirmPlayWithTraffic(this, "流量保护已开启，确认在非Wi-Fi下进行播放？",handler, currentChapter);
			}
			break;
		case R.id.shoucan:// 上一首
			StatsAgent.getInstance().recordEvent(this, "play_lastchapter");
			if (Welmeza.MediaPlayer != null ) {
				// Online, chapter index 1 is the first chapter; offline, the first finished
				// chapter is.
				if (!noNetPlay) {
					if (AppSettings.getCurrentChapterIndex() == 1) {
						Toast.makeText(this, "当前已是第一章", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else {
					if (AppSettings.getCurrentChapterIndex() == chapterList.get(0).getChapterindex()) {
						Toast.makeText(this, "当前已是第一章", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (!noNetPlay) {
					if (!NetworkChecker.getInstance().isNetworkAvailable(this)) { 
						Toast.makeText(this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}				
				pendingAction = 2;
				AppSettings.confirmPlayWithTraffic(this, "流量保护已开启，确认在非Wi-Fi下进行播放？",handler, currentChapter);
				}
			break;
		case R.id.fengxiao:// 分享
		case R.id.fengxiag:

			shareBook();
			break;
		case R.id.chapterListToggle:
			if (chapterGrid.getVisibility() == View.VISIBLE) {
				chapterGrid.setVisibility(View.GONE);
			} else {
				chapterGrid.setVisibility(View.VISIBLE);
			}
			break;
		// Same exit path as the back key.
		case R.id.back:
			if (AppConstants.refreshing) {
				handleCollectOnExit();
			} else {
				exitPlayer();
			}
			break;
		case R.id.resumeButton:
			// The stored current chapter id is used when there is one, and 0 maps to chapter 1.
			// For example, a new book with current id 0 starts at chapter 1.
			AudioBook abook = DbFacade.insertOneBook2(this, currentBook);
			if (abook != null) {
					index = abook.getCurrentChapterID();
					currentChapter = DbFacade.findChapterByBookID(this, abook.getBookid(),index == 0 ? 1 : index);
				}
				if (abook != null) {
					currentBook = abook;
				}
			AppSettings.checkChapterFileAndPlay(this, currentChapter,handler);
			// Clears any pending next or previous action, marks playback as started and returns to
			// the first tab.
			pendingAction =0;
			AppConstants.refreshing = true;
			viewPager.setCurrentItem(0);
			break;
		case R.id.add_collection:
			StatsAgent.getInstance().recordEvent(this, "play_addcollection");
			// Collecting needs the book's chapters stored locally; without them, nothing is
			// written.
			boolean is = DbFacade.hasChapterOfBook(this, currentBook.getBookid());
			if (!is) {
				Toast.makeText(this, "添加收藏失败，请检查网络，重新加载数据", Toast.LENGTH_SHORT).show();
				return;
			}
			DbFacade.insertOneBook2(this, currentBook);
			// When AppConfig.VERION_STATUS is "0", the task-finish request is skipped and message
			// 40982 goes to handler instead.
			if (!AppConfig.VERION_STATUS.equals("0")) {
				requestTaskFinish();
			}else {
				handler.sendEmptyMessage(40982);
			}
			AppSettings.openBookInfo(this, currentBook, 2);
			break;
		case R.id.txtcollect:
			StatsAgent.getInstance().recordEvent(this, "play_addcollection");
			DbFacade.insertOneBook2(this, currentBook);
			if (currentBook == null) {
				Toast.makeText(this, "添加收藏失败，请检查网络，重新加载数据", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Status 0 becomes 1 with a success toast; status 1 only tells the user it is
				// already added.
				int collect = DbFacade.getBookCollectStatus(this, currentBook.getBookid());
				if (collect == 0) {
					DbFacade.setBookCollectStatus(this, currentBook.getBookid(), 1, false);
					Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
				} else if (collect == 1) {
					Toast.makeText(this, "已添加", Toast.LENGTH_SHORT).show();
				} 
			}
			AppSettings.openBookInfo(this, currentBook, 2);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to come before setContentView. The receiver is
		// registered and refreshing is reset before the intent is handled, so events from that
		// point are received.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_main);
		registerActionReceiver();
		AppConstants.refreshing = false;
		bindViews();
		handleIntent(null);
		// handleIntent has already called finish when no book was found.
		if (currentBook == null) {
			return;
		}
		// Opening a book other than the saved current one clears the next flag.
		if (currentBook.getBookid() != AppSettings.getCurrentBookId()) {
			AppSettings.setNextFlag(false);
		}
		setupMoreListener();
		LogUtil.error("onCreate","onCreate====");
		ShareAudioBook.getShareAudioBook().initImagePath(this); // 获取缓存图片集合
		sendFreeTypeUpdate();
		((ApplicationInfo) getApplication()).addActivity(this);

	}

	@Override
	protected void onDestroy() {
		// Clears isShowing so other code stops treating the screen as visible.
		super.onDestroy();
		unregisterReceiver(actionReceiver);
		isShowing = false;
		((ApplicationInfo) getApplication()).removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is always consumed. A still-showing purchase loading dialog is
			// dismissed and the activity finished after the normal exit path.
			if (AppConstants.refreshing) {
				handleCollectOnExit();
			} else {
				exitPlayer();
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.error("onNewIntent","onNewIntent====");
		String from = intent.getStringExtra("from");
		AudioBook resultBook = (AudioBook) intent.getSerializableExtra("audioBook");
		this.getIntent();

		// Only "notify" intents for a different book rebuild the screen. setIntent then makes
		// getIntent return the newest intent in every case.
		if ("notify".equals(from) && currentBook != null && currentBook.getBookid() != resultBook.getBookid() ) {
			handleIntent(intent);
		}
		this.setIntent(intent);

		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with startPageAndResume in onResume so each visible period is timed.
		StatsAgent.getInstance().endPage(this, MediaPlayAct.class.getName());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.error("onResume======","onResume======");
		StatsAgent.getInstance().startPageAndResume(this, MediaPlayAct.class.getName());
		// Shows the pause drawable only while playing; every other state shows the play drawable.
		if (Welmeza.MediaPlayer != null) {
			if (Welmeza.MediaPlayer.getState() == WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY) {
				playButton.setBackgroundResource(R.drawable.sub_player_button_pause_seltor);
			} else if (Welmeza.MediaPlayer.getState() == WelmezaEventConst.PlayStateEventType.PLAY_STATE_PAUSE) {
				playButton.setBackgroundResource(R.drawable.sub_player_button_play_seltor);
			} else {
				playButton.setBackgroundResource(R.drawable.sub_player_button_play_seltor);
			}
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

}
