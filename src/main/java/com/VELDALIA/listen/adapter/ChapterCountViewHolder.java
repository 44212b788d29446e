/*
 * Holds the title, discount text and discount icon of one ChapterCountAdapter row so recycled rows
 * skip view lookups.
 */
package com.VELDALIA.listen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ChapterCountViewHolder
{
  public ChapterCountViewHolder(ChapterCountAdapter adapter)
  {
    this.adapter = adapter;
  }

  public TextView titleView;
  public TextView discountView;
  public ImageView discountIcon;

  final ChapterCountAdapter adapter;
}
