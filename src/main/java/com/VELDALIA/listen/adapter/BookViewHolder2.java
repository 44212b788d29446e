/*
 * Caches a row's child views so recycled rows skip findViewById; author, status and summary stay
 * null in cover-only rows.
 */
package com.VELDALIA.listen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BookViewHolder2{
	ImageView cover;
	TextView name;
	TextView author;
	TextView status;
	TextView summary;
	final BookListAdapter owner;
	
	BookViewHolder2(BookListAdapter owner){
		this.owner=owner;
	}
}
