package com.VELDALIA.listen.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.VELDALIA.listen.adapter.ChapterSelectionListener;
import com.VELDALIA.listen.callback.AdLoadListener;
import com.VELDALIA.listen.dao.AdDatabase;
import com.VELDALIA.listen.model.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner above the recommend page: shows the saved banner ads one after another, each for
 * SLIDE_DELAY ms. A tap reports the position of the banner shown to the click listener.
 */
public class BannerSlideView extends FrameLayout implements AdLoadListener {

	private static final long SLIDE_DELAY = 5000;

	/**
	 * Height of the banner, 5/16 of the screen width; set when the first banner is made.
	 */
	public static int bannerHeight;

	private final ImageView imageView;

	private List<Ad> ads = new ArrayList<Ad>();

	private int identify = Ad.IDENTIFIED_BANNER;

	private int current;

	private ChapterSelectionListener clickListener;

	private final Runnable slideRunnable = new Runnable() {
		@Override
		public void run() {
			if (ads.size() > 1) {
				showAd((current + 1) % ads.size());
				postDelayed(this, SLIDE_DELAY);
			}
		}
	};

	public BannerSlideView(Context context) {
		super(context);
		bannerHeight = context.getResources().getDisplayMetrics().widthPixels * 5 / 16;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null && current < ads.size()) {
					clickListener.onChapterSelected(current);
				}
			}
		});
	}

	public void setOnClickListener(ChapterSelectionListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Loads the saved ads of the given identify (1 = banner) and starts showing them from the
	 * first.
	 */
	public void showPage(int identify) {
		this.identify = identify;
		ads = AdDatabase.getInstance(getContext()).getAds(identify);
		removeCallbacks(slideRunnable);
		current = 0;
		if (ads.size() > 0) {
			showAd(0);
			postDelayed(slideRunnable, SLIDE_DELAY);
		} else {
			imageView.setImageBitmap(null);
		}
	}

	private void showAd(int position) {
		current = position;
		String path = ads.get(position).getImgPath();
		Bitmap bitmap = path == null || path.length() == 0 ? null : BitmapFactory.decodeFile(path);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Called from the ad refresh thread when the saved ads or their pictures changed; the banner
	 * reloads on the UI thread.
	 */
	@Override
	public void onAdsUpdated(int code) {
		post(new Runnable() {
			@Override
			public void run() {
				showPage(identify);
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(slideRunnable);
		super.onDetachedFromWindow();
	}
}
