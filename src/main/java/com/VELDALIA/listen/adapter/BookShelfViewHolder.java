/*
 * Caches the views of one bookshelf row so BookShelfAdapter can rebind a recycled row from its tag
 * without looking views up again. getView fills the fields once at inflation.
 */
package com.VELDALIA.listen.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class BookShelfViewHolder
{
  public BookShelfViewHolder(BookShelfAdapter adapter)
  {
    this.adapter = adapter;
  }

  public TextView nameView;
  public TextView authorView;
  public ImageView coverView;
  public ImageView badgeView;
  public TextView titleView;
  public LinearLayout downloadButton;
  public LinearLayout deleteButton;
  public LinearLayout actionLayout;
  public TextView priceView;

  final BookShelfAdapter adapter;
}
