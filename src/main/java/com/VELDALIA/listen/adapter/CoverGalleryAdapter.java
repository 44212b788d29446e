/*
 * Builds one ima_flow_cover view per entry of a position-keyed map of softly referenced bitmaps.
 * Every view is inflated fresh and gets a ChapterClickListener made with this adapter and its
 * position. The last position instead shows its bitmap as the view background and also gets a
 * GalleryTouchListener, which writes lastTouchX back into this adapter.
 */
package com.VELDALIA.listen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.VELDALIA.listen.R;

import java.lang.ref.SoftReference;
import java.util.Map;

public class CoverGalleryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Must hold keys 0 to size()-1, since getView looks entries up by position; a cleared soft
	 * reference falls back to em_default_n.
	 */
	private Map<Integer, SoftReference<Bitmap>> bitmaps;

	ChapterSelectionListener listener = null;
	public CoverGalleryAdapter(Context context,
			ChapterSelectionListener listener,
			Map<Integer, SoftReference<Bitmap>> bitmaps) {
		super();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (listener != null) {
			this.listener = listener;
		}
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Written by GalleryTouchListener with the x coordinate of the latest move event.
	 */
	float lastTouchX = 0;

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View view;

		if (arg0 != bitmaps.size() - 1) {
			view = inflater.inflate(R.layout.ima_flow_cover, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.fcover);
			if (bitmaps.get(arg0).get() != null) {
				imageView.setImageBitmap(bitmaps.get(arg0).get());
			} else {
				imageView.setImageResource(R.drawable.em_default_n);
			}
		} else {
			view = inflater.inflate(R.layout.ima_flow_cover, null);
			if (bitmaps.get(arg0).get() != null) {
				view.setBackgroundDrawable(new BitmapDrawable(
						bitmaps.get(arg0).get()));
			} else {
				view.setBackgroundResource(R.drawable.em_default_n);
			}
			view.setOnTouchListener(new GalleryTouchListener(this));
		}
		view.setOnClickListener(new ChapterClickListener(this, arg0));

		return view;
	}

}
