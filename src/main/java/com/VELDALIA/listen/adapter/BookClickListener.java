/*
 * Opens the detail screen for one book: each row bind creates a listener holding that book, and a
 * click passes it with the adapter's activity to AppSettings.jumpToInfo.
 */
package com.VELDALIA.listen.adapter;

import android.view.View;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.account.AppSettings;

class BookClickListener implements View.OnClickListener {

	final BookAdapter owner;
	
	private AudioBook book;
	
	public BookClickListener(BookAdapter adapter ,AudioBook book) {
		owner = adapter;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		AppSettings.jumpToInfo(owner.activity, book);
	}

}
