/*
 * Lists the chapters of one audiobook with name, size in MB, duration, a lock or unlocked badge
 * and a download-state icon, and highlights the chapter saved as current in AppSettings.prefs. The
 * constructor parses a comma-separated string of purchased chapter indexes into an int array and
 * sorts it, so getView can test membership by binary search. Every bind attaches a new
 * DownloadClickListener, which reaches back into this adapter's activity and book fields.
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
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppSettings;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

public class ChapterAdapter extends BaseAdapter {
	Activity activity;
	ChapterViewHolder holder;
	AudioBook book;
	
	private List<AudioChapter> chapters;
	private LayoutInflater inflater;
	private DecimalFormat sizeFormat;
	/**
	 * Sorted ascending, and set only by the constructor. It stays null when the purchase string is
	 * null or empty, which getView treats as nothing purchased.
	 */
	private int[] purchasedIndexes;
	
	public ChapterAdapter(Activity activity, List<AudioChapter> chapters, AudioBook book, String purchaseIndexes) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.chapters = chapters;
		sizeFormat = new DecimalFormat("0.0");
		this.book = book;
		parsePurchasedIndexes(purchaseIndexes);
	}
	
	/**
	 * Example: "3,1,2" splits to [3,1,2] and sorts to [1,2,3]. A non-numeric entry such as "a"
	 * makes Integer.valueOf throw NumberFormatException out of the constructor.
	 */
	private void parsePurchasedIndexes(String indexes) {
		if (indexes == null || indexes.equals("") || indexes.length() <= 0) {
			return;
		}
		String[] indexStrings = indexes.split(",");
		purchasedIndexes = new int[indexStrings.length];
		Vector<Integer> result = new Vector<Integer>();
				
		for (int i = 0; i < indexStrings.length; i++) {
			purchasedIndexes[i] = Integer.valueOf(indexStrings[i]);
		}
		
		sortIndexes(purchasedIndexes);
	}
	
	private void swap(int[] array, int first, int second) {
		int temp = array[first];
		array[first] = array[second];
		array[second] = temp;
	}
	
	/**
	 * Binary search, so the array must be sorted ascending. Example: looking for 3 in [1,2,3]
	 * checks center 1 (value 2), moves floor to 2, then finds 3 at index 2.
	 */
	private boolean containsIndex(int[] array, int index) {
		int floor = 0;
		int ceiling = array.length - 1;
		
		int center;
		while (floor <= ceiling) {
			center = (floor + ceiling) / 2;
			if (array[center] == index) {
				return true;
			}
			if (index < array[center]) {
				ceiling = center - 1;
			}
			if (index > array[center]) {
				floor = center + 1;
			}
		}
		
		return false;
	}
	
	// Insertion sort, in place
	public void sortIndexes(int[] array) {			
		// Each pass swaps array[j] leftward while it is smaller than its left neighbour. Example:
		// [3,1,2] becomes [1,3,2] at j=1 and [1,2,3] at j=2.
		for (int j = 1; j<array.length; j++) {
		   int i = j - 1;
		   for (int k = j ; i>=0 && array[k] < array[i]; k--,i--)
		      swap(array, k, i);
		}
	}
	
	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			holder = new ChapterViewHolder();
			convertView = inflater.inflate(R.layout.item_chapter, null);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.chapter_flag);
			holder.titleView = (TextView) convertView.findViewById(R.id.chapter_name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tv_chapter_size);
			holder.durationView = (TextView) convertView.findViewById(R.id.tv_chapter_time);
			holder.payIcon = (ImageView) convertView.findViewById(R.id.pay_icon);
			convertView.setBackgroundResource(R.drawable.selector);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ChapterViewHolder) convertView.getTag();
		}
		
		AudioChapter chapter = chapters.get(position);
		holder.titleView.setText(chapter.getChaptername());
		// Converts bytes to megabytes shown with one decimal: 1572864 bytes gives 1.5.
		float size = chapter.getFilesize() * 1.0f / 1024f / 1024f;
		holder.sizeView.setText("大小：" + sizeFormat.format(size) + "MB");
		holder.durationView.setText("时长：" + AppSettings.formatDuration(chapter.getAudiolength()));
		// With no book, or a book of charge type 0, every chapter shows the lock. Otherwise
		// chapter type 0 shows the lock, and type 3 shows the unlocked badge only for a logged-in
		// user whose purchased indexes include this chapter's index. All other cases hide the
		// badge.
		if(book==null || book.getChargtype()==0){
			holder.payIcon.setVisibility(View.VISIBLE);
			holder.payIcon.setImageResource(R.drawable.lock);
		}else{
			if(chapter.getChargtype()==0){
				holder.payIcon.setVisibility(View.VISIBLE);
				holder.payIcon.setImageResource(R.drawable.lock);
			}else if(chapter.getChargtype()==3){
				if(AppSettings.isLoggedIn()){
					if(purchasedIndexes!=null && purchasedIndexes.length>0){
						// The long chapter index is narrowed to int to match the purchased array.
						if(containsIndex(purchasedIndexes,Long.valueOf(chapter.getChapterindex()).intValue())){
							holder.payIcon.setVisibility(View.VISIBLE);
							holder.payIcon.setImageResource(R.drawable.unlocked);
						}else{
							holder.payIcon.setVisibility(View.GONE);
						}
					}else{
						holder.payIcon.setVisibility(View.GONE);
					}
				}else{
					holder.payIcon.setVisibility(View.GONE);
				}
			}else{
				holder.payIcon.setVisibility(View.GONE);
			}
		}
		
		// Flag 2 is the state in which DownloadClickListener deletes the stored chapter on click.
		// Flag 0 and any other value each get their own icon.
		if (chapter.getDownloadFlag() == 2) {
			holder.statusIcon.setImageResource(R.drawable.download_info2);
		} else if (chapter.getDownloadFlag() == 0) {
			holder.statusIcon.setImageResource(R.drawable.download_info);
		} else {
			holder.statusIcon.setImageResource(R.drawable.fastreward_info);
		}
		
		// A new listener per bind holds this chapter and the row's status icon, so a click acts on
		// the chapter now shown.
		holder.statusIcon.setOnClickListener(new DownloadClickListener(this, chapter, holder.statusIcon));
		
		// The title turns red only when both the saved book ID and the saved chapter ID match this
		// chapter. Both read as 0 when unset.
		if (AppSettings.prefs.getLong("currentbookID", 0L) == chapter.getBookid() && 
				AppSettings.prefs.getLong("currentchapterID", 0L) == chapter.getChapterid()) {
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.red));
		} else {
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.black2));
		}
		return convertView;
	}
}
