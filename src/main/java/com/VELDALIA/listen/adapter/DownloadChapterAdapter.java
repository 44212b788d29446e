/*
 * Binds the chapters in the download queue to rows that show title, size, percent, state icon,
 * charge marker and cover. Pause-all, resume-all and pause-chapter requests only set flags.
 * getView performs each pending action, reloads the list from DbFacade and calls
 * notifyDataSetChanged, so a request takes effect on the next bind. Row listeners reach back into
 * the package-visible chapters, activity and holder fields. State and progress are read from
 * Welmeza.DownloadManager on every bind.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaEventConst;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.dao.DbFacade;

import app.log.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadChapterAdapter extends BaseAdapter {

	/**
	 * Replaced wholesale by reloads from DbFacade, both here and in the row listeners; getCount
	 * follows whichever list is current.
	 */
	ArrayList<AudioChapter> chapters;

	private LayoutInflater inflater;

	/**
	 * Holds the holder of the row bound most recently; updateProgress writes to it, so it must run
	 * right after getView has bound that row.
	 */
	DownloadViewHolder holder;

	private DecimalFormat sizeFormat;

	Activity activity;

	/**
	 * Sized from the list passed to the constructor and filled with zeros.
	 */
	private int[] chapterProgress;

	/**
	 * Set by requestPauseAll and cleared in pauseAllIfNeeded after acting once.
	 */
	private boolean pauseAllPending = false;;

	private boolean resumeAllPending = false;
	/**
	 * Set by requestPauseChapter; it stays set while getView walks the rows and is cleared when
	 * the last position is bound.
	 */
	private boolean pauseChapterPending = false;

	private boolean pendingFlag = false;

	public DownloadChapterAdapter(Activity activity,
			ArrayList<AudioChapter> chapters) {
		this.activity = activity;
		this.chapters = chapters;
		inflater = LayoutInflater.from(activity);
		// One decimal place, so 2621440 bytes, which is 2.5 MB, shows as "2.5".
		this.sizeFormat = new DecimalFormat("0.0");
		chapterProgress = new int[chapters.size()];
		for (int i = 0; i < chapters.size(); i++) {
			chapterProgress[i] = 0;
		}
	}

	/**
	 * Runs for each row during getView. While the flag is set, each bound chapter whose flag is
	 * not 1 is marked 3 and paused. The reload and the clearing of the flag wait for the last
	 * position, so the pause covers the rows bound in that pass.
	 */
	private void pauseChapterIfPending(AudioChapter chapter, int position) {
		LogUtil.error("info", chapter.getChaptername()
				+ pauseChapterPending + "      " + position + "         "
				+ chapters.size());
		if (pauseChapterPending
				&& chapter.getDownloadFlag() != 1) {
			chapter.setDownloadFlag(3);

			Welmeza.DownloadManager.pauseDownload(chapter);

			// With 5 chapters, for example, the reload happens when position 4 is bound.
			if (position == chapters.size() - 1) {
				chapters = DbFacade.getDownloadingChapters(activity);
				pauseChapterPending = false;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Resuming also needs AppSettings.isPlayAllowed; when that is false the flag stays set and the
	 * resume is retried on later binds.
	 */
	private void resumeAllIfNeeded() {
		if (AppSettings.isPlayAllowed(this.activity) && resumeAllPending) {

			Welmeza.DownloadManager.resumeAllDownload();

			chapters = DbFacade.getDownloadingChapters(activity);

			resumeAllPending = false;
			this.notifyDataSetChanged();
		}
	}

	private void pauseAllIfNeeded() {
		if (pauseAllPending) {
			Welmeza.DownloadManager.pauseAllDownload();
			chapters = DbFacade.getDownloadingChapters(activity);
			this.notifyDataSetChanged();
			pauseAllPending = false;
		}
	}

	/**
	 * Relies on AudioChapter equality and returns -1 when the chapter is absent.
	 */
	public int indexOfChapter(AudioChapter chapter) {
		return chapters.indexOf(chapter);
	}

	public AudioChapter getChapter(int position) {
		return chapters.get(position);
	}

	public void requestResumeAll() {
		resumeAllPending = true;
	}

	/**
	 * 根据下载状态更新图标
	 * 
	 * @param chapter
	 * @param stateIcon
	 */
	public void updateStateIcon(AudioChapter chapter, ImageView stateIcon) {
		// Asks the manager for the state up to four times. A state outside these four leaves the
		// icon as it was, which on a recycled row is whatever it showed last.
		if (Welmeza.DownloadManager.getDownloadState(chapter) == WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_WAITING) {

			stateIcon.setImageResource(R.drawable.down_wait_small_img_press_bg_selector);
			LogUtil.error("info",
					""
							+ WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_WAITING
							+ chapter.getDownloadFlag());

		} else if (Welmeza.DownloadManager.getDownloadState(chapter) == WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_ING) {

			stateIcon.setImageResource(R.drawable.download_pause_state);
			LogUtil.error("info",
					""
							+ WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_ING
							+ chapter.getDownloadFlag());

		} else if (Welmeza.DownloadManager.getDownloadState(chapter) == WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_PAUSE) {
			LogUtil.error("info",
					""
							+ WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_PAUSE
							+ chapter.getDownloadFlag());
			stateIcon.setImageResource(R.drawable.download_play_state);
		} else if (Welmeza.DownloadManager.getDownloadState(chapter) == WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_ERROR) {
			LogUtil.error("info",
					""
							+ WelmezaEventConst.DownloadStateEventType.DOWNLOAD_STATE_ERROR
							+ chapter.getDownloadFlag());
			stateIcon.setImageResource(R.drawable.down_err_small_img_press_bg_selector);
		}
	}

	public void requestPauseAll() {
		pauseAllPending = true;
	}

	// 更新当前条目的下载进度

	public void updateProgress(AudioChapter chapter) {

		AudioChapter chapterdown = Welmeza.DownloadManager
				.getCurrentDownloadingChapter();
		// When the manager's current download is this chapter, its live percent is shown;
		// otherwise the percent stored on the passed chapter is used.
		if (chapter != null && chapterdown != null
				&& chapterdown.equalTo(chapter)) {
			holder.percentView.setText(chapterdown.getDownLoadPercent() + "%");
			holder.progressBar.setProgress(chapterdown.getDownLoadPercent());
		} else {
			holder.percentView.setText(chapter.getDownLoadPercent() + "%");
			holder.progressBar.setProgress(chapter.getDownLoadPercent());
		}
	}

	public void requestPauseChapter() {
		pauseChapterPending = true;
	}

	public int getCount() {
		return chapters.size();
	}

	public Object getItem(int position) {
		return this.getChapter(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;

		AudioChapter chapter = chapters.get(position);

		if (view == null) {
			// A new row gets a holder stored as the view tag, and recycled rows reuse it, so the
			// child lookups happen once per inflated view.
			holder = new DownloadViewHolder(this);
			view = inflater.inflate(R.layout.download_item, null);
			holder.titleView = (TextView) view
					.findViewById(R.id.download_item_title);

			holder.chargeView = (TextView) view
					.findViewById(R.id.download_item_money);
			holder.sizeView = (TextView) view
					.findViewById(R.id.download_item_size);
			holder.percentView = (TextView) view
					.findViewById(R.id.download_item_percent);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.download_progress_bar);
			holder.stateIcon = (ImageView) view
					.findViewById(R.id.download_state);
			holder.coverView = (ImageView) view
					.findViewById(R.id.download_item_cover);
			holder.deleteButton = (ImageView) view
					.findViewById(R.id.download_delete_button);

			view.setTag(holder);

		} else {

			holder = (DownloadViewHolder) view.getTag();
		}

		// Loaded on every bind; it may be null, which the charge-marker check below handles.
		AudioBook book = DbFacade.getBookByID(this.activity, chapter.getBookid());

		holder.titleView.setText("第" + chapter.getChaptername() + "章");
		// Bytes to MB, so 3145728 bytes gives 3.0 and the row reads "大小：3.0MB".
		float size = (float) ((chapter.getFilesize() * 1.0f) / 1024 / 1024);

		holder.sizeView.setText("大小：" + this.sizeFormat.format(size) + "MB");
		// Pending actions run here on each bind, in this order: pause all, resume all, pause
		// chapter.
		this.pauseAllIfNeeded();
		this.resumeAllIfNeeded();
		this.pauseChapterIfPending(chapter, position);

		this.updateStateIcon(chapter, holder.stateIcon);
		this.updateProgress(chapter);

		// New listeners are made on every bind so they capture this row's chapter instead of the
		// one a recycled view showed before.
		holder.stateIcon.setOnClickListener(new ChapterActionListener(this,
				chapter, position, holder.stateIcon));

		holder.deleteButton
				.setOnClickListener(new ChapterActionListener(this, chapter));

		// 收费和免费的标志
		if (book != null && book.getChargtype() != 0) {
			if (chapter.getChargtype() == 0) {

				holder.chargeView.setVisibility(View.VISIBLE);

			} else {

				holder.chargeView.setVisibility(View.GONE);

			}
		}
		else
		{
			holder.chargeView.setVisibility(View.VISIBLE);			
		}
	
		// When no bitmap loads, a recycled row keeps its previous cover image.
		Bitmap bmp = AppSettings.loadPicture(activity, chapter.getBookid()
				+ "", 124, 171);
		if (bmp != null) {
			holder.coverView.setImageBitmap(bmp);
		}



		return view;
	}
}
