/*
 * Shows the bookshelf inside a sliding menu, with a left menu fragment and a content area. The
 * content fragment is swapped between a shelf view with a mode, a downloading view and a
 * local-import view. On create, a refresh thread is started. checkSerialUpdates sends the ids of
 * unfinished collected books to the server, and the reply goes to BookShelfResponseListener. Page
 * time is reported to StatsAgent between onResume and onPause.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cn.welmeza.data.WelmezaProvider;
import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.bookrack.BookRackTabFragment;
import com.VELDALIA.listen.bookrack.BookShelfFragment;
import com.VELDALIA.listen.bookrack.DownloadingFragment;
import com.VELDALIA.listen.bookrack.LocalImportFragment;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class BookShelfFragmentActivity extends FragmentActivity
{
	private Fragment contentFragment;

	/**
	 * Not assigned in this class; getBooks returns it as it stands, and it is null until set
	 * elsewhere.
	 */
	List<AudioBook> books;

	private SlidingMenu slidingMenu;

	Handler handler = new BookUpdateHandler(this);

	private BookRackTabFragment leftFragment;

	private void startUpdateCheck()
	{
		// Started before the fragments are created, so it runs alongside the rest of onCreate.
		new ShelfRefreshThread(this).start();
	}
	


	private void initSlidingMenu()
	{
		slidingMenu = ((SlidingMenu) findViewById(R.id.sliding_menu));
	}

	private void initFragments()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Both layouts are inflated and given to the sliding menu before the transaction is
		// committed, so the containers it targets are in place.
		View leftViews = this.getLayoutInflater().inflate(R.layout.book_rack_menu, null);
		View centerView = this.getLayoutInflater().inflate(R.layout.activity_book_shelf, null);
		slidingMenu.setLeftView(leftViews);
		slidingMenu.setCenterView(centerView);
		leftFragment = new BookRackTabFragment();
		transaction.replace(R.id.book_rack_menu, leftFragment);
		contentFragment = new BookShelfFragment();
		transaction.replace(R.id.shelf_content, contentFragment);
		transaction.commit();

	}
	


	final void checkSerialUpdates()
	{
		List<AudioBook> list = getUnfinishedBooks();
		// No request is sent when there are no unfinished books, whether the result is null or an
		// empty list.
		if (list == null || list.size() == 0)
			return;
		StringBuilder localStringBuilder = new StringBuilder();
		for (AudioBook book : list)
		{
			localStringBuilder.append(book.getBookid());
			localStringBuilder.append(",");
		}
		if (localStringBuilder.length() > 0)
			localStringBuilder.deleteCharAt(localStringBuilder.length() - 1);
		Bundle localBundle = new Bundle();
		localBundle.putString("bookids", Utility.base64Encode(localStringBuilder.toString()));
		WelmezaProvider.getInstance().getAnyInfo_async("serialbooksupdatetime", localBundle, new BookShelfResponseListener(this));
	}

	final List<AudioBook> getUnfinishedBooks()
	{
		// Returns null when nothing is collected. Otherwise it keeps only the books whose finished
		// flag is 0, which can give an empty list.
		List<AudioBook> allCollectedBooks = DbFacade.getCollectedBooks(this, 1);
		if (allCollectedBooks == null || allCollectedBooks.size() == 0)
		{
			return null;
		}
		List<AudioBook> unfinishedBooks = new ArrayList<AudioBook>();
		for (AudioBook localAudioBook : allCollectedBooks)
			if (localAudioBook.getFinished() == 0)
				unfinishedBooks.add(localAudioBook);

		return unfinishedBooks;
	}

	public void showSubFragment(int mode)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// A fresh shelf fragment is built on every call and its mode is set before it replaces the
		// current content; none of these swaps is added to the back stack.
		contentFragment = new BookShelfFragment();
		((BookShelfFragment) contentFragment).setMode(mode);
		transaction.replace(R.id.shelf_content, contentFragment);
		transaction.commit();
	}
	
	public void showBookFragment()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		contentFragment = new DownloadingFragment();
		transaction.replace(R.id.shelf_content, contentFragment);
		transaction.commit();
	}
	
	public void showCategoryFragment()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		contentFragment = new LocalImportFragment();
		transaction.replace(R.id.shelf_content, contentFragment);
		transaction.commit();
	}
	
	public void toggleMenu()
	{
		slidingMenu.toggle();
	}

	public List<AudioBook> getBooks()
	{
		return this.books;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_shelf_frame);
		initSlidingMenu();
		startUpdateCheck();
		initFragments();
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		// Returns false without calling super, so the default key handling, including finishing on
		// back, is skipped.
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Ends the page started in onResume, using the same class name as the page key.
		StatsAgent.getInstance().endPage(this, BookShelfFragmentActivity.class.getName());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this, BookShelfFragmentActivity.class.getName());
	}
}
