/*
 * Runs a paged audiobook search and shows the results. A keyword, taken from the "searchresult"
 * extra or typed and sent with the search button, goes to searchAudioBooks. That method encrypts
 * the page, page size and keyword as JSON into a bundle and requests eventName asynchronously, and
 * SearchResultsJsCallback handles the reply along with a flag saying whether it is a next page.
 * showResults picks one of three layouts from totalCount (a result list, a grid with an empty
 * hint, or a plain empty view) and writes a count line with keyword and count in red. Stopping a
 * scroll at the list's end requests the page in pageNumber while canLoadMore is true.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.adapter.BookListAdapter;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.crypto.AesUtil;
import com.VELDALIA.listen.view.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsActivity extends Activity implements
        View.OnClickListener, AbsListView.OnScrollListener {
    Context context;
    /**
     * Last searched keyword; overwritten by the input text whenever the search button is pressed,
     * even when the search is then refused.
     */
    private String keyword;
    /**
     * 数据适配器
     */
    BookListAdapter adapter;
    /**
     * 搜索按钮
     */
    private Button searchButton;
    /**
     * 顶部标题
     */
    private TextView titleView;
    /**
     * 关键词输入框
     */
    private EditText keywordInput;
    /**
     * 结果数量
     */
    private TextView resultCountText;
    /**
     * 对应数据列表
     */
    private ListView resultList;
    /**
     * Shown instead of resultList when the result count is zero.
     */
    private GridView gridView;
    /**
     * 查询结果为0的提示
     */
    private TextView emptyHint;
    /**
     * 返回按钮
     */
    private TextView backButton;
    /**
     * 搜索结果数据列表
     */
    List<AudioBook> audioBooks = new ArrayList<AudioBook>();
    /**
     * 无数据时的提示
     */
    private TextView emptyView;
    /**
     * Below zero means no usable count. showResults shows the list above zero, the grid at zero
     * and the empty view below zero. Reset to -1 on each new search and whenever showResults gets
     * null.
     */
    int totalCount = -1;
    /**
     * 加载框
     */
    LoadingDialog2 loadingDialog;
    /**
     * Page index sent by the load-more path; a new search always sends "1" instead.
     */
    String pageNumber;
    boolean canLoadMore = true;// 是否能加载更多
    /**
     * 获取结果数据的接口名
     */
    private String eventName = "clicksearchbutton";

    /**
     * 脚部View
     */
    private View footerView;

    private ProgressBar footerProgress;
    /**
     * 是否滑动到底部
     */
    private boolean scrolledToEnd;

    @SuppressLint("HandlerLeak")
    Handler handler = new SearchResultsHandler(this);

    private void initViews() {
        titleView = (TextView) findViewById(R.id.maintitlebarlabel);
        titleView.setText("搜索结果");

        titleView.setPadding(-72 , titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());

        backButton = (TextView) findViewById(R.id.back_btn_image);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.back_button_yellow);

        resultCountText = (TextView) findViewById(R.id.resultcount);

        keywordInput = (EditText) findViewById(R.id.searchkeyword);
        resultList = (ListView) findViewById(R.id.resultlist);
        gridView = (GridView) findViewById(R.id.gridview);
        searchButton = (Button) findViewById(R.id.searchbutton);
        searchButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty);
        emptyHint = (TextView) findViewById(R.id.emptyhint);

        footerView = getLayoutInflater().inflate(
                R.layout.loading_progressbar2,
                null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progress);
        footerView.setVisibility(View.GONE);
        // Added before any adapter is set, with isSelectable false so taps on it are not item
        // clicks; it stays hidden until a load-more starts.
        resultList.addFooterView(footerView, null, false);
        resultList.setFooterDividersEnabled(true);
        /**
         * 单击某条目录的点击监听
         */
        gridView.setOnItemClickListener(new SearchResultItemClickListener(this));
        // Grid and list each get their own instance of the same listener class.
        resultList.setOnItemClickListener(new SearchResultItemClickListener(this));

        resultList.setOnScrollListener(this);

    }

    private void readIntent(Intent intent) {
        keyword = intent.getStringExtra("searchresult");
    }

    /**
     * flag false is a new search that opens the loading dialog and resets totalCount and
     * canLoadMore. flag true is a next-page load that keeps them and relies on the footer for
     * progress. Page size is fixed at 20, and the flag is passed on to the callback.
     */
    private void searchAudioBooks(String pageIndex, String keyword,
                                  boolean flag) {
        if (!flag) {
            this.showLoadingDialog();
            totalCount = -1;
            canLoadMore = true;
        }
        Bundle bundle = new Bundle();
        JSONObject jsonObject = new JSONObject();
        // If a put fails the error is only logged, and the request still goes out with whatever
        // fields were added.
        try {
            jsonObject.put("pageno", pageIndex);
            jsonObject.put("pagesize", "20");
            jsonObject.put("resourcename", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is encrypted with AesUtil's default key and sent under the single bundle
        // key "key".
        bundle.putString("key",
                AesUtil.encryptWithDefaultKey(jsonObject.toString()));
        /**
         * 通过接口eventName获取数据，bundle的key中是加密后的查询参数，返回的数据交给SearchResultsJsCallback处理
         */
        WelmezaProvider.getInstance().getAnyInfo_async(eventName, bundle,
                new SearchResultsJsCallback(this, flag));
    }

    /**
     * Replaces the shown data with the given list rather than appending to it, so the caller must
     * pass every book to display; a new adapter is built on each call.
     */
    void showResults(List<AudioBook> audioBooks) {
        // Null forces totalCount to -1, so the empty-view branch runs whatever count was stored
        // and the list is never read.
        if (audioBooks == null) {
            totalCount = -1;
            canLoadMore = true;
        }

        if (totalCount > 0) {
            // 搜索结果大于0时，显示搜索的结果列表
            resultList.setVisibility(View.VISIBLE);
            // 显示搜索到的结果数量文本
            resultCountText.setVisibility(View.VISIBLE);
            // 隐藏网格和提示
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            emptyHint.setVisibility(View.GONE);
            // 更新数据列表
            this.audioBooks.clear();
            // Copies into the field list that the new adapter is built on; the parameter shadows
            // that field.
            this.audioBooks.addAll(audioBooks);
            // 构造适配器
            adapter = new BookListAdapter(this, this.audioBooks, true);
            // 设置适配器
            resultList.setAdapter(adapter);
        } else if (totalCount == 0) {// 搜索的结果数量为零时，显示网格和无搜索结果的提示文本
            gridView.setVisibility(View.VISIBLE);
            // 显示搜索到的结果数量文本
            resultCountText.setVisibility(View.VISIBLE);
            // 隐藏列表
            resultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            emptyHint.setVisibility(View.VISIBLE);
            // 更新数据列表
            this.audioBooks.clear();
            // Same filling as the list branch, but the adapter is built with false and placed in
            // the grid.
            this.audioBooks.addAll(audioBooks);
            // 构造适配器
            adapter = new BookListAdapter(this, this.audioBooks, false);
            // 设置适配器
            gridView.setAdapter(adapter);
        } else {
            gridView.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            resultCountText.setVisibility(View.GONE);
            emptyHint.setVisibility(View.GONE);
            // 无数据时的提示
            emptyView.setVisibility(View.VISIBLE);
        }
        // The count line is built in every branch, even where it is then hidden, and totalCount
        // may be -1 here.
        String result = this.getResources().getString(
                R.string.searchtip, keyword, totalCount);
        Spannable word = new SpannableString(result);
        int start = result.indexOf("“");
        int end = result.lastIndexOf("”");
        int index1 = result.lastIndexOf("有");
        int index2 = result.lastIndexOf("个");
        // Colours red the text between the first opening quote and the last closing quote,
        // excluding both marks. For …“abc”…, start is the index of “, so the span covers exactly
        // abc. The second span likewise covers what lies between the last 有 and the last 个.
        word.setSpan(new ForegroundColorSpan(Color.RED), start + 1, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        word.setSpan(new ForegroundColorSpan(Color.RED), index1 + 1, index2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultCountText.setText(word);
    }

    private void showLoadingDialog() {
        loadingDialog = LoadingDialog2.show(context);
        // Cancelable, so back dismisses the dialog without waiting for the reply.
        loadingDialog.setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchbutton:
                keyword = keywordInput.getText().toString();
                if (NetworkChecker.getInstance().isNetworkAvailable(context)) {
                    // An empty keyword shows a toast and sends nothing; the previous results stay
                    // on screen.
                    if (keyword.length() > 0) {
                        this.searchAudioBooks("1", keyword, false);
                    } else {
                        Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    // Offline, showResults(null) switches to the empty view before the toast
                    // appears.
                    showResults(null);
                    Toast.makeText(context, "加载失败，请检查网络",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.back_btn_image:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchresults);

        context = this;

        initViews();

        readIntent(this.getIntent());

        // The first page always starts as a new search with the dialog; keyword is null if the
        // extra was missing.
        this.searchAudioBooks("1", keyword, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.getInstance().endPage(this, SearchResultsActivity.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.getInstance().startPageAndResume(this, SearchResultsActivity.class.getName());
    }

    /**
     * Marks the end as reached when the last visible position equals the item total. Example:
     * first visible 15 with 6 visible and 21 total gives 15 + 6 = 21. The total includes the
     * footer view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        /**
         * 判断所有item的count是否等于第一个可见的item位置+可见的item的总和，若等于，则认为已经到达最后一个item了，此时加载更多
         */
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount > 0)
            scrolledToEnd = true;
    }

    /**
     * Loading waits until scrolling stops at the end, so one fling past the end sends one request
     * instead of one per scroll event.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /**
         * 在ListView滚动静止的时候判断是否到达底部，若达到，加载更多内容
         */
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolledToEnd) {
            if (canLoadMore) {
                // 还能加载更多时，加载下一页
                footerProgress.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
                if (NetworkChecker.getInstance().isNetworkAvailable(context)) {
                    footerView.setVisibility(View.VISIBLE);
                    searchAudioBooks(pageNumber, keyword, true);
                    // Cleared only when a request is sent, so after an offline failure the next
                    // idle stop at the end retries.
                    scrolledToEnd = false;
                } else {
                    footerView.setVisibility(View.GONE);
                    Toast.makeText(context, "加载失败，请检查网络",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // With nothing more to load, the footer and its progress bar are hidden.
                footerProgress.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
        }
    }
}
