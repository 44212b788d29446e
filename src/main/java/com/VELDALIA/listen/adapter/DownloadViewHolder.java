/*
 * Caches the child views of one download_item row so DownloadChapterAdapter can refill a recycled
 * row without looking them up again. The adapter writes these fields in getView and reads them in
 * updateProgress.
 */
package com.VELDALIA.listen.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadViewHolder {

	final DownloadChapterAdapter adapter;
	public TextView titleView;
	public TextView sizeView;
	public TextView percentView;
	public ProgressBar progressBar;
	public TextView chargeView;
	ImageView stateIcon;
	ImageView coverView;
	ImageView deleteButton;

	public DownloadViewHolder(DownloadChapterAdapter adapter) {
		this.adapter = adapter;
	}
}
