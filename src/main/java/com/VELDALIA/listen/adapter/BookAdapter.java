/*
 * Fills a list of purchased audiobooks, one row per AudioBook, reusing inflated rows through
 * BookViewHolder tags. getView binds the name, purchase time, price and charge-type icons,
 * attaches a BookClickListener to the action icon, and picks a cover from AppSettings.loadPicture,
 * the default image or a new BitmapLoadTask. markLoaded keeps a set of list positions, so a load
 * task starts at most once per position for the adapter's lifetime.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.BitmapLoadTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BookAdapter extends BaseAdapter {
	/**
	 * Package-visible so BookClickListener can open the detail screen with it.
	 */
	Activity activity;
	
	private LayoutInflater inflater;
	private ArrayList<AudioBook> books;
	/**
	 * Keyed by list position, not book id, so a reordered or replaced list keeps the old entries.
	 */
	private Set<Integer> loadedPositions;
	private BookViewHolder holder;
	
	public BookAdapter(Activity activity, ArrayList<AudioBook> books) {
		this.books = new ArrayList<AudioBook>();
		loadedPositions = new HashSet<Integer>();
		this.activity = activity;
		this.books = books;
		inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Returns true if the position was already recorded, otherwise records it.
	 */
	public boolean markLoaded(int position) {
		// The check and the add run under the set's lock as one step, so two callers can't both
		// get false for the same position.
		synchronized (loadedPositions) {
			if (loadedPositions.contains(position)) {
				return true;
			} else {
				loadedPositions.add(position);
				return false;
			}
		}
	}
	
	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		View contentView = v;
		AudioBook book = books.get(position);
		
		if (v == null) {
			holder = new BookViewHolder();
			contentView = inflater.inflate(R.layout.item_book, null);
			holder.nameView = (TextView) contentView.findViewById(R.id.tv_book_name);
			holder.buyTimeView = (TextView) contentView.findViewById(R.id.tv_book_time);
			holder.priceView = (TextView) contentView.findViewById(R.id.tv_price);
			holder.tagIcon = (ImageView) contentView.findViewById(R.id.image_pay_check);
			holder.actionIcon = (ImageView) contentView.findViewById(R.id.iv_book_action);
			holder.coverView = (ImageView) contentView.findViewById(R.id.image_book);
			contentView.setTag(holder);
			
		} else {
			holder = (BookViewHolder) v.getTag();
		}
		holder.nameView.setText(book.getBookname());
		holder.buyTimeView.setText(book.getBuytime());
		holder.priceView.setText(book.getBookprice() + " 听币");
		// Charge types 0, 1 and 2 share one icon pair and 3 uses another. Any other value sets
		// neither icon, so a recycled row keeps the icons of the book it showed before.
		if (book.getChargtype() == 2 || 
				book.getChargtype() == 1 || 
				book.getChargtype() == 0) {
			holder.tagIcon.setImageResource(R.drawable.baoyue);
			holder.actionIcon.setImageResource(R.drawable.zhengpinai);
		} else if (book.getChargtype() == 3) {
			holder.tagIcon.setImageResource(R.drawable.lingxiaogou);
			holder.actionIcon.setImageResource(R.drawable.dianguang);
		}
		// A fresh listener per bind ties the click to the book now shown in a recycled row.
		holder.actionIcon.setOnClickListener(new BookClickListener(this, book));
		
		String coverUrl = book.getPicurl();
		Bitmap bitmap = AppSettings.loadPicture(activity, book.getBookid() + "");
		// On the second and later binds of a position no task starts, and a missing cached bitmap
		// shows default_01 instead. On the first bind a missing bitmap starts BitmapLoadTask with
		// the row's cover view, the URL and the book id.
		if (markLoaded(position)) {
			if (bitmap == null){
				holder.coverView.setImageResource(R.drawable.default_01);
			}else{
			holder.coverView.setImageBitmap(bitmap);
			}
		} else {
			
			if (bitmap == null) {
				new BitmapLoadTask().execute(
						holder.coverView, coverUrl,
						book.getBookid(), this, 2);
			} else {
				holder.coverView.setImageBitmap(bitmap);
			}
		}
		
		return contentView;
	}

}
