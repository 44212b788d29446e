/*
 * Serves one full-screen picture per resource id to a guide view such as ViewFlowGuide. Views are
 * reused when they are ImageViews. Only the last page gets a click listener, which tells the
 * GuideListener the guide is finished.
 */
package com.VELDALIA.listen.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One full-screen picture per guide page. A tap on the last page tells the listener that the
 * guide is finished.
 */
public class GuideAdapter extends BaseAdapter {
	private final Context context;
	private final GuideListener listener;
	private final int[] images;

	public GuideAdapter(Context context, GuideListener listener, int[] images) {
		this.context = context;
		this.listener = listener;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id boxed as an Integer.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A reused ImageView keeps the FIT_XY scale type from when it was created; new views get
		// it set here.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		imageView.setImageResource(images[position]);
		// With one image, page 0 is also the last page and is tappable. With an empty array,
		// getCount is 0 and no view is asked for.
		if (position == images.length - 1) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onGuideFinished();
				}
			});
		} else {
			// A reused view may still carry the last page's listener. setOnClickListener marks the
			// view clickable even with null, so setClickable(false) has to come after it.
			imageView.setOnClickListener(null);
			imageView.setClickable(false);
		}
		return imageView;
	}
}
