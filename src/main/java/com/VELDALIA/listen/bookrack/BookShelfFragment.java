/*
 * Shows one of four book lists chosen by mode: downloaded books, collected books, listening
 * records or purchase records fetched from the server. onResume reports a page start and calls
 * reloadBooks, which fills books from the database at once or, for purchases, sends a request
 * whose reply BookShelfHandler turns into rows. BookShelfHandler and BookItemClickListener read
 * and replace the package-visible books, listView, searchAdapter and loadingDialog fields, so the
 * three classes share one state.
 */
package com.VELDALIA.listen.bookrack;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.dao.DBService;

import com.VELDALIA.listen.BookShelfFragmentActivity;
import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.adapter.BookAdapter;
import com.VELDALIA.listen.adapter.BookShelfAdapter;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BookShelfFragment extends Fragment implements View.OnClickListener{

	private TitleLayout titleLayout;

	private LinearLayout emptyLayout;
	private ImageView emptyImage;
	private TextView emptyText;
	ListView listView;
	private BookShelfAdapter adapter;
	BookAdapter searchAdapter;
	LoadingDialog2 loadingDialog;
	
	/**
	 * Defaults to the collection list. setMode must run before onCreateView, because initViews
	 * picks the title from this value, and it must not change between onResume and onPause.
	 */
	int mode = 2;
	
	/**
	 * BookShelfHandler appends purchase rows to this list and BookItemClickListener indexes it by
	 * row position. reloadBooks may replace the list object, so other holders must not keep an
	 * older reference.
	 */
	ArrayList<AudioBook> books = new ArrayList<AudioBook>();

	private final int MODE_DOWNLOADED = 1;
	private final int MODE_COLLECTION = 2;
	private final int MODE_RECORD = 3;
	private final int MODE_PURCHASE = 4;

	/**
	 * Given to BookShelfAdapter and to AppSettings.requestAnyInfo so that their results reach
	 * BookShelfHandler.
	 */
	Handler handler = new BookShelfHandler(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_bookshelf, null);
		initViews(view);
		setItemClickListener();
		return view; 
	}
	public void setMode(int mode){
		this.mode = mode;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// An unknown mode starts both the collection and record pages, and purchase starts none.
		// onPause must keep the same mapping so every page start has a matching end.
		switch (mode) {
		case MODE_DOWNLOADED:
			MobclickAgent.onPageStart("DownFinishFragment");
			break;
		case MODE_COLLECTION:
			MobclickAgent.onPageStart("BookCollectionFragment");
			break;
		default:
			MobclickAgent.onPageStart("BookCollectionFragment");
			// falls through
		case MODE_RECORD:
			MobclickAgent.onPageStart("BookRecordFragment");
			break;
		case MODE_PURCHASE:
			break;
		}
		
		reloadBooks();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors the switch in onResume so start and end calls stay paired.
		switch (mode) {
		case MODE_DOWNLOADED:
			MobclickAgent.onPageEnd("DownFinishFragment");
			break;
		case MODE_COLLECTION:
			MobclickAgent.onPageEnd("BookCollectionFragment");
			break;
		case MODE_PURCHASE:
			break;
		default:
			MobclickAgent.onPageEnd("BookCollectionFragment");
			// falls through
		case MODE_RECORD:
			MobclickAgent.onPageEnd("BookRecordFragment");
			break;
		}
	}

	/**
	 * Runs on every resume and after a deletion message. It hides the empty view first, and
	 * showEmptyState shows it again if the new list is empty. For purchases, either the network
	 * check below or BookShelfHandler shows it.
	 */
	final void reloadBooks() {
		emptyLayout.setVisibility(View.GONE);
		// Clearing in place matters for purchase mode, which keeps this same list and lets the
		// reply handler append to it. The other modes replace the list right after.
		if (books != null && books.size()>0) {
			books.clear();
		}
		if (mode == MODE_DOWNLOADED) {
			loadDownloadedBooks();
		} else if (mode == MODE_COLLECTION) {
			books = DbFacade.getCollectedBooks(getActivity(), 1);
		} else if (mode == MODE_RECORD) {
			books = DbFacade.getRecentDownloadedBooks(getActivity(), 200, 0);
		} else if (mode == MODE_PURCHASE) {
			if(NetworkChecker.getInstance().isNetworkAvailable(getActivity())){
				loadPurchaseRecords();
			}else{
				showEmptyState(MODE_PURCHASE, R.string.str_account_net_unavailable);
			}
		}
		// Purchase mode gets its adapter later, in BookShelfHandler, once rows arrive.
		if(mode != MODE_PURCHASE){
			adapter = new BookShelfAdapter(getActivity(), books, handler, mode);
			listView.setAdapter(adapter);
			if(books.isEmpty() && books.size() <= 0){
				showEmptyState(mode,0);
			}
		}
		
	}
	
	/**
	 * Sends the request with empty type and paging values and leaves the loading dialog open.
	 * BookShelfHandler dismisses it on reply 40977 or 40978.
	 */
	private void loadPurchaseRecords() {
		loadingDialog = LoadingDialog2.show(getActivity());
		
		Bundle bundle = new Bundle();
		bundle.putString("behaviortype", "");
		bundle.putString("pageno", "");
		bundle.putString("pagesize", "");
		
		AppSettings.requestAnyInfo(getActivity(), handler, "payforsinglebooksrecord", bundle);
	}
	/**
	 * Drops each book that has no finished chapters and resets its download count. After a
	 * removal, i steps back so the shifted next book is still checked. With [A, B, C] and B empty,
	 * B is removed at i = 1, the list becomes [A, C], and index 1 is checked again, now holding C.
	 */
	private void loadDownloadedBooks() {
		books  = DbFacade.getFinishedDownloadBooks(getActivity());
		if (books == null || books.size() <= 0) {
			return;
		}
		for(int i = 0;i < books.size();i++){
			List<AudioChapter> localChapters = DbFacade.getFinishedChaptersOfBook(getActivity(), books.get(i).getBookid());
			if(localChapters.size() <= 0){
				DBService.getInstance(getActivity()).updateDownloadCountWith0(books.get(i).getBookid());
				books.remove(books.get(i));
				i--;
			}
		}
	}
	private void setItemClickListener() {
		listView.setOnItemClickListener(new BookItemClickListener(this));
	}
	/**
	 * rid is used only in purchase mode. An unknown mode falls from default into the record case,
	 * so it ends with the record text. The list view stays visible beneath the empty layout.
	 */
	void showEmptyState(int mode, int rid) {
		switch (mode) {
		case MODE_DOWNLOADED:
			emptyText.setText(R.string.str_downloaded_list_empty);
			break;
		case MODE_COLLECTION:
			emptyText.setText(R.string.str_bookrack_list_empty);
			break;
		default:
			emptyText.setText(R.string.str_bookrack_list_empty);
			// falls through
		case MODE_RECORD:
			emptyText.setText(R.string.str_record_list_empty);
			break;
		case MODE_PURCHASE:
			emptyText.setText(rid);
			break;
		}
		listView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyImage.setImageResource(R.drawable.ic_default_bookrack_empty);
	}
	private void initViews(View view) {
		emptyLayout = (LinearLayout)view.findViewById(R.id.empty_layout);
		emptyImage = (ImageView)view.findViewById(R.id.empty_view_image);
		emptyText = (TextView)view.findViewById(R.id.empty_view_text);
		
		listView = (ListView) view.findViewById(R.id.listView);
		titleLayout = (TitleLayout) view.findViewById(R.id.title_layout);
		setTitleForMode(mode);
		titleLayout.setLeftOnClickListener(this);
	}
	
	/**
	 * Starts playback at the book's saved current chapter, which it looks up in the database by
	 * book id.
	 */
	void playBook(int position){
		if(books == null || books.size() <= 0){
			return;
		}
		AudioBook ab = books.get(position);
		AudioChapter ac = DbFacade.findChapterByBookID(getActivity(), ab.getBookid(), ab.getCurrentChapterID());

		AppSettings.startMediaPlay(getActivity(), ab, ac, false, 2L,0, false);
	}
	
	/**
	 * Unknown modes get the purchase title, while showEmptyState and the page events treat them as
	 * collection plus record.
	 */
	private void setTitleForMode(int mode) {
		switch (mode) {
		case MODE_DOWNLOADED:
			titleLayout.setCenterText("已下载");
			break;
		case MODE_COLLECTION:
			titleLayout.setCenterText("全部收藏");
			break;
		case MODE_RECORD:
			titleLayout.setCenterText("收听记录");
			break;
		case MODE_PURCHASE:
			titleLayout.setCenterText("购买记录");
			break;
		default:
			titleLayout.setCenterText("购买记录");
			break;
		}
	}


	/**
	 * The host activity must be a BookShelfFragmentActivity, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case TitleLayout.LEFT_ID:
			StatsAgent.getInstance().recordEvent(getActivity(), "bookrack_spinbutton");
			((BookShelfFragmentActivity) getActivity()).toggleMenu();
			break;
		default:
			break;
		}
	}

}
