/*
 * Lists purchase records for one book, passed as "audioBook", fetched from the server call
 * "payforsingleandbatchchaptersrecord" twenty at a time. onCreate builds the views. If the network
 * is available it shows a loading dialog and requests page pageNo; otherwise it shows the empty
 * view. Responses go to PurchaseHistoryHandler. The item-click and scroll listeners hold this
 * activity and can reach the package-visible fields loading, pageNo, hasMore, loadFailed and
 * records, along with requestRecords, openChapter and the show methods. Tapping a record plays its
 * chapter through openChapter.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.model.ChapterSingleBookPurchaseHistory;
import com.VELDALIA.listen.view.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 单本书打包购买纪录
 * 
 */
public class ChapterRecordActivity extends Activity implements OnClickListener {

    // -----------------------定义变量-----------------------------
	
    AudioBook audioBook;
    /**
     * Created empty in onCreate before any request; openChapter indexes it directly by list
     * position.
     */
    List<ChapterSingleBookPurchaseHistory> records;
    LoadingDialog2  loadingDialog;
    ListView recordList;
    
    private TextView titleView;
    private TextView backButton;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * The footer holding this bar is added with visibility GONE.
     */
    ProgressBar footerProgress;
    // 状态判断
    boolean loading = false;
    /**
     * Starts at 1, and showLoading requests that page first.
     */
    int pageNo =  1;
    boolean hasMore = false;
    boolean loadFailed = false;
	// 消息传递
	@SuppressLint("HandlerLeak")
	private Handler handler = new PurchaseHistoryHandler(this);
    
    // -----------------------初始化操作函数-----------------------------
    
    /**
     * 判断网络，如果没有网络展示空界面
     * 
     */
    private void loadData() {
    	// Without a network no request is made at all, and the empty view is shown instead.
    	if (NetworkChecker.getInstance().isNetworkAvailable(this)) {
    		showLoading();
		}else {
			showEmpty();
		}
	}
    
	/**
	 * 
	 * 获取购买记录
	 * 
	 */
	final void requestRecords(final int pageNo) {
		// Every parameter is sent as a string, and the page size is fixed at "20". loading is set
		// to true before the request goes out.
		Bundle bundle = new Bundle();
        bundle.putString("bookid", "" + audioBook.getBookid());
        bundle.putString("pageno", "" + pageNo);
        bundle.putString("pagesize", "20");
        loading = true;
		AppSettings.requestAnyInfo(this, handler, "payforsingleandbatchchaptersrecord", bundle);
	}
	
	/**
	 * 
	 * 初始化界面UI
	 * 
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.titleView); // 标题
		backButton = (TextView) findViewById(R.id.backButton); // 回退按钮
		recordList = (ListView) findViewById(R.id.listview); // 购买记录列表
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLL); // EmptyView
		emptyImage = (ImageView) findViewById(R.id.emptyIV); // emptyView图片
		emptyText = (TextView) findViewById(R.id.emptyTV); // emptyView文字
		
		titleView.setText("购买记录:"+audioBook.getBookname()); // 标题文本
		backButton.setVisibility(View.VISIBLE);
		
		// The footer is inflated without a parent and added as non-selectable (the final false),
		// so taps on it are not treated as list items.
		View footerView = getLayoutInflater().inflate(R.layout.list_footer, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.progress);
		footerView.setVisibility(View.GONE);
		recordList.addFooterView(footerView, null, false);
		recordList.setFooterDividersEnabled(true);
		recordList.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.divider)));
	}
	
    /*
     * 
     * 在ListView打开事件
     * 
     */
    final void openChapter(int pos) {
    	// pos must be a valid index into records. A single-chapter record (isbatchcode 0) uses its
    	// chapter number. A batch record (1) uses its first chapter, so a batch record whose
    	// fchapter is 5 opens chapter index 5. Any other code leaves the index at 0.
    	ChapterSingleBookPurchaseHistory item = records.get(pos);
		long chapterindex = 0;
		if (item.getIsbatchcode() == 0) {
			chapterindex = Integer.valueOf(item.getChapternum()).longValue();
		}else if (item.getIsbatchcode() == 1) {
			chapterindex = Integer.valueOf(item.getFchapter()).longValue();
		}
		
		// The chapter is looked up locally by book id and index, not taken from the record.
		AudioChapter audioChapter = DbFacade.findChapterByIndex(this, Long.valueOf(audioBook.getBookid()), Long.valueOf(chapterindex));
		AppSettings.startMediaPlay(this, audioBook, audioChapter, false, 2L, 0, false);
	}
	
 	// -----------------------展示控制函数-----------------------------
    /*
     * 
     * 展示ProgressDialog
     * 
     */
	private void showLoading() {
		// The dialog is kept in a package-visible field and shown before the request is sent.
		loadingDialog = LoadingDialog2.show(this);
		requestRecords(pageNo); //获得购买记录列表
	}

	/*
	 * 
	 * 加载数据异常时
	 * 
	 */
	final void showLoadFailed(){
		// showLoadFailed and showEmpty both swap the list for the empty layout; they differ only
		// in the image and the text.
		recordList.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyImage.setImageResource(R.drawable.alter_image);
		emptyText.setText("加载数据异常");
	}
	
	/*
	 * 
	 * 展示没有数据
	 * 
	 */
	final void showEmpty(){
		recordList.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyImage.setBackgroundResource(R.drawable.default_empty);
		emptyText.setText(R.string.chapterlist_record_empty);
	}
	
 	// -----------------------监听、点击绑定逻辑-----------------------------
	
	/**
	 * 
	 * 绑定监听事件
	 * 
	 */
	private void bindListeners() {
		
		backButton.setOnClickListener(this);
		recordList.setOnItemClickListener(new ChapterRecordItemClickListener(this));
		recordList.setOnScrollListener(new ChapterRecordScrollListener(this));
	}
	
	/**
	 * 
	 * 点击事件，关闭界面
	 * 
	 */			
	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click here closes the screen.
		finish();
	}
	
 	// -----------------------复写函数-----------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_records);
		// The book must be read before initViews, which puts its name in the title. records must
		// exist before loadData starts a request.
		audioBook = (AudioBook) getIntent().getSerializableExtra("audioBook");
     	records = new ArrayList<ChapterSingleBookPurchaseHistory>();
		initViews();    //初始化控件
		loadData();		// 加载购买记录
		bindListeners();//绑定监听事件
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPage(this,
				ChapterRecordActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this,
				ChapterRecordActivity.class.getName());
	}
}
