/*
 * Shows a book's chapter list. It fills the list from the local database first, then pages
 * chapters from the server through ChapterFetchCallback. Results come back as messages to
 * ChapterListHandler, which re-reads the database and rebuilds the adapter. When scrolling stops
 * at the end, the next page of 20 is requested while hasMore holds, and the loading flag blocks
 * overlapping requests. ChapterListHandler, ChapterListReceiver and ChapterItemClickListener read
 * and write the package-private fields directly, so the fragment is their shared state.
 */
package com.VELDALIA.listen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.welmeza.Welmeza;
import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.adapter.ChapterAdapter;
import app.log.LogUtil;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.view.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

public class ChapterListFragment extends Fragment implements AbsListView.OnScrollListener, ChapterListener {

    /**
     * Set at the start of onCreateView; bindViews, loadChapters and getCacheKey all depend on it.
     */
    Activity activity;
    Handler handler;

    AudioBook book;
    ListView listView;
    TextView emptyView;
    ProgressBar loadingBar;

    private View footerView;
    /**
     * Set by onScroll once the last item, footer included, is visible. It is cleared only after a
     * next-page request is actually sent.
     */
    private boolean scrolledToEnd;
    private ProgressBar footerProgress;

    private Bundle args;
    AudioChapter currentChapter;

    /**
     * 已经加载的章节列表
     */
    List<AudioChapter> loadedChapters = new ArrayList<AudioChapter>();

    /**
     * 章节列表
     */
    List<AudioChapter> chapterList = new ArrayList<AudioChapter>();

    ChapterAdapter adapter;

    boolean hasMore = true;
    /**
     * Counts scroll-triggered loads only; the requests themselves take their offset from
     * chapterList.size().
     */
    private int pageIndex = 0;
    private final int pageSize = 20;
    /**
     * Zero until the first fetched page is applied. While it is zero, loadPage hides the list
     * behind the progress bar.
     */
    int loadedCount = 0;

    private LoadingDialog2 statusView = null;
    private int selectedIndex = -1;
    /**
     * 1 when loadChapters found cached chapters while online; the handler then skips scrolling and
     * may fetch a short tail. A scroll-triggered load resets it to 0.
     */
    int isLocal = 0;

    BroadcastReceiver chapterReceiver = new ChapterListReceiver(this);

    /**
     * True while a scroll-triggered request is pending. The handler clears it on 44322 or 44323,
     * and loadPage clears it when there is no network.
     */
    boolean loading = false;

    private void bindItemClick() {

        listView.setOnItemClickListener(new ChapterItemClickListener(this));
    }

    private void bindViews(View view) {

        listView = (ListView) view.findViewById(R.id.chapter_list);
        emptyView = (TextView) view.findViewById(R.id.empty_text);

        // 动态按屏幕比例调整字体位置。
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(emptyView.getLayoutParams());
        // Example: on a 1920-pixel-high screen the top margin is 1920 / 5 - 25 = 359 pixels.
        lp.topMargin = getActivity().getResources().getDisplayMetrics().heightPixels / 5 - 25;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        emptyView.setLayoutParams(lp);

        loadingBar = (ProgressBar) view.findViewById(R.id.loading_progress);
        // 初始化列表尾部。
        footerView = activity.getLayoutInflater().inflate(R.layout.chapter_list_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.load_progressbar);
        footerView.setVisibility(View.GONE);

        // The footer holds no data and cannot be selected; it only carries the paging progress
        // bar.
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(true);

        // 绑定滚动事件。
        listView.setOnScrollListener(this);
    }

    final String getCacheKey() {

        String params[] = {
                String.valueOf(book.getBookid()), AppSettings.getUserKey()
        };

        // The key is built from the book id and the user key, and it is passed to every
        // ChapterAdapter built here and in the handler.
        return DbFacade.checkUserPayChapter(activity, params);
    }

    final void loadChapters() {

        boolean flag = NetworkChecker.getInstance().isNetworkAvailable(activity);

        if (flag) {
            // Cached rows are shown at once, and then the server is asked from offset 0. With 45
            // cached chapters it asks for 45; with 12 cached it asks for one page of 20.
            chapterList = DbFacade.getChaptersOfBook(activity, book.getBookid());

            if (chapterList.size() > 0) {
                this.isLocal = 1;
            } else {
                this.isLocal = 0;
            }

            emptyView.setVisibility(View.GONE);
            adapter = new ChapterAdapter(activity, chapterList, book, getCacheKey());
            listView.setAdapter(adapter);
            // The saved chapter index is 1-based, so the row selected is index - 1, and only when
            // that falls within the list size.
            if ((int) (AppSettings.getCurrentChapterIndex() - 1) <= chapterList.size()) {
                listView.setSelection((int) (AppSettings.getCurrentChapterIndex() - 1));
            }
            if (chapterList.size() > pageSize) {
                loadPage(0, chapterList.size());
            } else {
                loadPage(0, pageSize);
            }
        } else {
            // Offline, only database rows can be shown; an empty database leaves the failure text
            // in place of the list.
            chapterList = DbFacade.getChaptersOfBook(activity, book.getBookid());
            this.isLocal = 0;
            if (chapterList.size() > 0) {

                emptyView.setVisibility(View.GONE);
                adapter = new ChapterAdapter(activity, chapterList, book, getCacheKey());
                listView.setAdapter(adapter);
                if ((int) (AppSettings.getCurrentChapterIndex() - 1) <= chapterList.size()) {
                    listView.setSelection((int) (AppSettings.getCurrentChapterIndex() - 1));
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("加载失败，请检查网络");
            }
        }
    }

    public int playChapter() {
        // Playback, saving of the current chapter and the adapter refresh happen only when the
        // access check returns 0.
        int flag = AppSettings.checkChapterAccess(activity, book, currentChapter, true, 0x580, 0x850, false);
        if (flag == 0) {

            Welmeza.MediaPlayer.setPlayFlagOnlyLocal(false);
            LogUtil.error(ChapterListFragment.class.getSimpleName(), currentChapter.getAudiolength());
            AppSettings.sendPlayBroadcast(activity, currentChapter);
            AppSettings.saveCurrentChapter(book.getBookid(), currentChapter.getChapterid(),
                    currentChapter.getChapterindex(), currentChapter.getChaptername());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
        return flag;
    }

    private void readArguments() {

        args = getArguments();
        // The arguments must carry a serializable "audioBook". loadChapters runs here, so the
        // views must already be bound.
        book = (AudioBook) args.getSerializable("audioBook");

        loadingBar.setVisibility(View.GONE);
        loadChapters();
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youmay.play.chapterlist");
        filter.addAction("android.intent.action.download_state_finish");
        filter.addAction("com.youmay.play.chapterlist.start");
        filter.addAction("com.youmay.play.chapterlist.startchapter");
        filter.addAction("Refresh_list_youmay");
        filter.addAction("com.VELDALIA.listen.qqonlogin");
        filter.addAction("com.VELDALIA.listen.update.freetype");

        activity.registerReceiver(chapterReceiver, filter);
    }

    /**
     * 加载指定数量的章节
     */
    void loadPage(Integer pageIndex, Integer pageSize) {
        // The pageIndex parameter is an offset, not a page number, and it shadows the field of the
        // same name.
        boolean flag = NetworkChecker.getInstance().isNetworkAvailable(activity);
        if (flag) {

            if (loadedCount == 0) {
                loadingBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            Log.i("info", "加载" + pageIndex + "到" + (pageIndex + pageSize) + "页");
            // The result arrives in ChapterFetchCallback, which reports back through handler.
            WelmezaProvider.getInstance().getIncrementChaptersPacket_async(book.getBookid(), pageIndex, pageSize,
                    new ChapterFetchCallback(this));
        } else {
            loadingBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            loading = false;
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            // Rebuilds only when an adapter already exists, so it never creates the first one.
            adapter = new ChapterAdapter(activity, chapterList, book, getCacheKey());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chapter_list, null);

        activity = getActivity();

        // Order matters: the views must be bound before readArguments, because readArguments loads
        // chapters into them.
        registerReceivers();
        bindViews(view);
        readArguments();
        bindItemClick();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // 重写的方法
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with registerReceivers in onCreateView.
        activity.unregisterReceiver(chapterReceiver);
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onPlaybackDone() {

    }

    @Override
    public void onTypeUpdate(int enable) {
        LogUtil.error("--------------updateWebUI", "--------------updateWebUI");
        // Passes the enable flag as arg1 of message 38, so the handler's thread either reloads or
        // shows the failure toast.
        Message msg = new Message();
        msg.what = 38;
        msg.arg1 = enable;
        handler.sendMessage(msg);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: first visible row 30 with 8 visible rows out of 38 items means the end is
        // reached. The footer counts as one of those items.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            scrolledToEnd = true;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolledToEnd && loading == false) {
            if (hasMore == true) {
                // Reset to 0 so the handler scrolls back to the previous last row once the new
                // page arrives.
                isLocal = 0;
                /* 此处判断网络情况 */
                boolean flag1 = NetworkChecker.getInstance().isNetworkAvailable(activity);

                if (flag1) {
                    footerView.setVisibility(View.VISIBLE);
                    LogUtil.error("pageCountNow", this.loadedCount + "");
                    pageIndex++;
                    loading = true;

                    // With 40 rows shown, this asks for chapters 40 to 60.
                    loadPage(chapterList.size(), pageSize);
                    // Stays set when offline, so the next idle scroll tries again.
                    scrolledToEnd = false;
                } else {
                    footerView.setVisibility(View.GONE);
                    Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            } else {
                // With no more pages, both the footer and its progress bar are hidden.
                footerProgress.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }

        }
    }

    public ChapterListFragment() {
        // Created in the constructor so the handler exists before any view or callback uses it.
        handler = new ChapterListHandler(this);
    }
}
