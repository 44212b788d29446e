/*
 * Passes a click to the owning CoverGalleryAdapter's listener with the position fixed at
 * construction, and does nothing while that listener is null.
 */
package com.VELDALIA.listen.adapter;

import android.view.View;

public class ChapterClickListener implements View.OnClickListener
{

  public ChapterClickListener(final CoverGalleryAdapter adapter, int position)
  {
    this.owner = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v)
  {
    if (this.owner.listener != null)
    {
      this.owner.listener.onChapterSelected(position);
    }
  }

  final CoverGalleryAdapter owner;
  int position;
}
