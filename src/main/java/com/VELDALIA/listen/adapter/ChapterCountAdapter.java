/*
 * Shows one row per ChapterCountModel with a title and, for a positive batch discount, a discount
 * label and icon. Rows are recycled through ChapterCountViewHolder tags, so each bind sets the
 * title and the visibility of both discount views.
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
import com.VELDALIA.listen.model.ChapterCountModel;

import java.util.ArrayList;

public class ChapterCountAdapter extends BaseAdapter
{
  public ChapterCountAdapter(Activity activity, AudioBook book,
      ArrayList<ChapterCountModel> chapterCounts)
  {
    super();
    inflater = LayoutInflater.from(activity);
    this.chapterCounts = chapterCounts;
    this.book = book;
  }

  @Override
  public int getCount()
  {
    return chapterCounts.size();
  }

  @Override
  public Object getItem(int position)
  {
    // Returns the boxed index rather than the model, so callers that need the model must read
    // their own list.
    return position;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ChapterCountModel counts = chapterCounts.get(position);

    ChapterCountViewHolder caViewHolder;
    if (convertView == null)
    {
      caViewHolder = new ChapterCountViewHolder(this);
      convertView = inflater.inflate(R.layout.item_chapter_count, null);
      caViewHolder.titleView = (TextView) convertView
            .findViewById(R.id.chapter_count_title);
      caViewHolder.discountView = (TextView) convertView.
            findViewById(R.id.gallery_item_discount_text);
      caViewHolder.discountIcon = (ImageView) convertView.
            findViewById(R.id.gallery_item_discount_icon);
      // Set only at inflation, and recycled rows keep it.
      convertView.setBackgroundResource(R.drawable.list_item_bg);
      
      convertView.setTag(caViewHolder);
    }
    else
    {
      caViewHolder = (ChapterCountViewHolder) convertView.getTag();
    }

    // A discount-name value of 0 makes the title the batch chapter count, so 10 becomes "10". Any
    // other value clears the title.
    if (counts.getDiscountnameInt() == 0)
    {
      caViewHolder.titleView.setText("" + counts.getBatchChapterCount()
            + "");
    }
    else
    {
      caViewHolder.titleView.setText("");
    }
    
    // Both views appear only for a discount above 0. Hiding them otherwise stops a recycled row
    // from keeping an earlier row's discount.
    if (counts.getBatchDiscountDouble() > 0)
    {
      caViewHolder.discountView.setText((counts.getBatchDiscount().length()>1)?counts.getBatchDiscount()+"":
        counts.getBatchDiscount()+"");
      caViewHolder.discountView.setVisibility(View.VISIBLE);
      caViewHolder.discountIcon.setVisibility(View.VISIBLE);
    }
    else
    {
      caViewHolder.discountView.setVisibility(View.GONE);
      caViewHolder.discountIcon.setVisibility(View.GONE);
    }

    return convertView;

  }
  
  /**
   * The constructor replaces this with the caller's list.
   */
  private ArrayList<ChapterCountModel> chapterCounts = new ArrayList<ChapterCountModel>();
  private LayoutInflater inflater;
  private AudioBook book;
}
