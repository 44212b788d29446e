/*
 * Routes a tap on a shelf row by the fragment's mode: 1 records an event and opens a single-book
 * list screen with the tapped book as an extra, 2 and 3 start playing it, 4 opens its info page,
 * and any other mode does nothing. The position indexes fragment.books directly, so the list's
 * adapter must show that same list.
 */
package com.VELDALIA.listen.bookrack;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.VELDALIA.listen.BookShelfSingleBookListActivity;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.analytics.StatsAgent;

import java.io.Serializable;

class BookItemClickListener implements AdapterView.OnItemClickListener {

	final BookShelfFragment fragment;
	
	BookItemClickListener(BookShelfFragment f){
		fragment = f;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		switch (fragment.mode) {
		case 1:
			StatsAgent.getInstance().recordEvent(fragment.getActivity(), "downloaded_bookclick");

			Intent intent = new Intent(fragment.getActivity(), BookShelfSingleBookListActivity.class);
			intent.putExtra("audioBook", fragment.books.get(position));
			fragment.startActivity(intent);
			break;
		case 2:
		case 3:
			fragment.playBook(position);
			break;
		case 4:
			AppSettings.jumpToInfo(fragment.getActivity(), fragment.books.get(position));
			break;
		default:
			break;
		}
	}
}
