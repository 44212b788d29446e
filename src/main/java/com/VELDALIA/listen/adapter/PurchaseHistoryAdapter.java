/*
 * Lists a book's chapter purchase records in purchase_history_item rows, reusing each recycled
 * row's PurchaseViewHolder from its tag. Each row shows the batch flag with the chapter name, the
 * price with a unit suffix, and the buy time. All play buttons share a single
 * PurchaseClickListener, which reads activity and book from this adapter.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.model.ChapterSingleBookPurchaseHistory;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ChapterSingleBookPurchaseHistory> histories;

	/**
	 * Package-visible so PurchaseClickListener can start the player from this activity with this
	 * book.
	 */
	Activity activity;
	AudioBook book;
	public PurchaseHistoryAdapter(Activity activity,
			List<ChapterSingleBookPurchaseHistory> histories,AudioBook book) {
		this.activity = activity;
		// A null list becomes an empty one, so getCount returns 0 rather than failing.
		if (histories != null) {
			this.histories = histories;
		} else {
			this.histories = new ArrayList<ChapterSingleBookPurchaseHistory>();
		}
		inflater = LayoutInflater.from(activity);
		this.book=book;
	}

	public ChapterSingleBookPurchaseHistory getHistory(int location) {
		return histories.get(location);
	}

	public int getCount() {
		return histories.size();
	}

	@Override
	public Object getItem(int location) {
		return getHistory(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	/**
	 * One listener instance serves all rows, since it acts on the adapter's book rather than on
	 * the row's record.
	 */
	View.OnClickListener clickListener=new PurchaseClickListener(this);
	@Override
	public View getView(int location, View view, ViewGroup parent) {
		ChapterSingleBookPurchaseHistory history = getHistory(location);
		PurchaseViewHolder holder;
		if (view == null) {
			holder = new PurchaseViewHolder(this);
			view = inflater.inflate(R.layout.purchase_history_item, null);
			holder.chapterName = (TextView) view
					.findViewById(R.id.purchase_history_chapter_name);
			holder.priceText = (TextView) view
					.findViewById(R.id.purchase_item_price);
			holder.timeText = (TextView) view
					.findViewById(R.id.purchase_time_text);

			holder.playButton = (ImageView) view.findViewById(R.id.purchase_play);

			view.setTag(holder);
		} else {
			holder = (PurchaseViewHolder) view.getTag();
		}

		// Joins getIsbatch() and the chapter name with a colon; for example, a flag of 1 and a
		// chapter named Intro gives 1:Intro.
		holder.chapterName.setText(history.getIsbatch() + ":"
				+ history.getChaptername());
		holder.priceText.setText(history.getVirtualchapterprice()
				+ "听币");
		holder.timeText.setText(history.getBuytime());
		
		holder.playButton.setOnClickListener(clickListener);

		return view;
	}

}
