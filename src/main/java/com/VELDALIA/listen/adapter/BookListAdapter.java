/*
 * Supplies rows for a list of AudioBook objects in one of two layouts chosen at construction: a
 * detailed row with name, author, status and summary, or a cover-only tile sized from
 * ApplicationInfo.widthScale. getView reuses recycled rows through the BookViewHolder2 stored as
 * each view's tag, fills in the text, then shows a cover. Covers come from AppSettings.loadPicture
 * by book id. The first time a position is shown without a stored cover, a BitmapLoadTask is
 * started; later displays of that position show a placeholder instead of starting another task.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.ApplicationInfo;
import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.BitmapLoadTask;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AudioBook> books;
	/**
	 * Fixed for the adapter's life, so every recycled view carries a holder from the same layout
	 * and the tag casts in getView match.
	 */
	private boolean detailed;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private BookViewHolder2 holder;
	private Activity activity;
	
	/**
	 * Holds positions, not book ids, that have been bound at least once; entries are only added,
	 * under this set's own lock in markSeen.
	 */
	private Set<Integer> selectedPositions=new HashSet<Integer>();
	
	public BookListAdapter(Activity activity,List<AudioBook> books,boolean detailed){
		inflater=LayoutInflater.from(activity);
		this.books=books;
		this.detailed=detailed;
		this.activity=activity;
	}
	
	// Returns true if the position was already recorded; otherwise records it and returns false.
	public boolean markSeen(int k){
		synchronized(selectedPositions){
			if(selectedPositions.contains(k)){
				return true;
			}else{
				selectedPositions.add(k);
				return false;
			}
		}
	}
	
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int arg0) {
		return books.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(detailed){
			if(convertView==null){
				holder=new BookViewHolder2(this);
				convertView=inflater.inflate(R.layout.dmdetail, null);
				holder.cover=(ImageView)convertView.findViewById(R.id.dbcover);
				holder.name=(TextView)convertView.findViewById(R.id.dbname);
				holder.author=(TextView)convertView.findViewById(R.id.dbauthor);
				holder.status=(TextView)convertView.findViewById(R.id.dbstatus);
				holder.summary=(TextView)convertView.findViewById(R.id.dbsummary);
				convertView.setTag(holder);
			}else{
				holder=(BookViewHolder2) convertView.getTag();
			}
		}else{
			if(convertView==null){
				holder=new BookViewHolder2(this);
				convertView=inflater.inflate(R.layout.just_cover, null);
				holder.cover=(ImageView)convertView.findViewById(R.id.cov_cover);
				holder.name=(TextView)convertView.findViewById(R.id.cov_name);
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.cover.getLayoutParams();
				// Width is 236 times widthScale, and the height expression reduces to 326 times
				// widthScale, keeping the 236:326 shape; for example, a widthScale of 1.5 gives
				// 354 by 489 after the int casts.
				params.width=(int) (236.0f*ApplicationInfo.widthScale);
				params.height=(int) (326.0f*(236.0f*ApplicationInfo.widthScale/236.0f));
				holder.cover.setLayoutParams(params);
				convertView.setTag(holder);
			}else{
				holder=(BookViewHolder2) convertView.getTag();
			}
		}
		
		final AudioBook book=books.get(position);
		if(detailed){
			holder.name.setText(book.getBookname());
			holder.author.setText(book.getAuthor());
			
			// A getFinished() of 0 selects the outline style and first label; any other value
			// selects the frame style and second label.
			if(book.getFinished()==0){
				holder.status.setText("连载");
				holder.status.setBackgroundResource(R.drawable.booklist_status_outline);
				holder.status.setTextColor(activity.getResources().getColor(R.color.book_status_outline));
			}else{
				holder.status.setText("完结");
				holder.status.setBackgroundResource(R.drawable.booklist_status_frame);
				holder.status.setTextColor(activity.getResources().getColor(R.color.book_status_frame));
			}
			
			holder.summary.setText(book.getSummary());
		}else{
			holder.name.setText(book.getBookname());
		}
		
		String cvurl=book.getPicurl();
		Bitmap cover;
		// A null result is treated as no stored cover for this book id.
		cover=AppSettings.loadPicture(activity, book.getBookid()+"");
		
		// markSeen records the position as a side effect, so only the first binding of a position
		// can reach the download branch below.
		boolean seen=markSeen(position);
		if(seen){
			if(cover==null){
				holder.cover.setImageResource(R.drawable.page_book_default_black_bg);
			}else{
				holder.cover.setImageBitmap(cover);
			}
			return convertView;
		}
		if(cover==null){
			new BitmapLoadTask().execute(holder.cover,cvurl,book.getBookid(),this,2);	
		}else{
			holder.cover.setImageBitmap(cover);
		}
		return convertView;
	}

}
