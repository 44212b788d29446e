/*
 * Receives messages on the thread of the Handler for a ChapterPurchaseFragment and updates that
 * fragment's package-visible views and state. The fragment passes this handler to ChapterBuyOrder
 * when requesting purchase options. Each message first closes the fragment's progress dialog, then
 * branches on msg.what: show an empty state, finish the activity with a toast, fill the grid from
 * chapterCounts, or finish the pending purchase after chapters were loaded.
 */
package com.VELDALIA.listen.web.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.adapter.ChapterCountAdapter;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.util.ImageUtil;

class  ChapterListHandler extends Handler {
	final ChapterPurchaseFragment fragment;
	
	 ChapterListHandler(ChapterPurchaseFragment f)
	 {
		 fragment = f;
	 }
	
	@Override
		public void handleMessage(Message msg) {

			// closing dialog
			if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
				// Closing the dialog before the switch means every message, including codes no
				// case handles, ends the loading state.
				fragment.progressDialog.dismiss();
			}

			switch (msg.what) {

			// 没有章节        
			case -16:
				// Shows the chapter area but replaces the grid with a text-only empty view by
				// hiding the image.
				fragment.chapterLayout.setVisibility(View.VISIBLE);
				fragment.chapterGrid.setVisibility(View.GONE);
				fragment.emptyLayout.setVisibility(View.VISIBLE);
				fragment.emptyImage.setVisibility(View.GONE);
				fragment.emptyText.setText("暂无可购买章节");
				break;
			// 超时
			case -15:
				// Reports a timeout and finishes the activity.
				Toast.makeText(
						fragment.activity, "网络连接超时，请稍后重试", Toast.LENGTH_SHORT).show();
				fragment.activity.finish();
				break;
			case 17:
				// Shows the result list with a slide-up animation and a fresh adapter. An empty
				// list shows the failure image and string instead.
				fragment.chapterLayout.setVisibility(View.VISIBLE);
				// if it is single buy series.
				if (fragment.chapterCounts.size() > 0) {
					Animation anim = AnimationUtils.loadAnimation(
							fragment.activity,
							R.anim.show_uplayout);
					fragment.chapterLayout.setAnimation(anim);
					fragment.chapterLayout.startLayoutAnimation();

					fragment.chapterAdapter = new ChapterCountAdapter(
							fragment.activity, fragment.audioBook,
							fragment.chapterCounts);
					fragment.chapterGrid.setAdapter(fragment.chapterAdapter);
				} else if (fragment.chapterCounts != null && fragment.chapterCounts.size() <= 0) {
					fragment.chapterGrid.setVisibility(View.GONE);
					fragment.emptyLayout.setVisibility(View.VISIBLE);
					fragment.emptyImage.setImageResource(R.drawable.notip_icon);
					fragment.emptyText.setText(R.string.k_cannotload);
				}
				break;

			case 18:
				fragment.activity.finish();
				break;
			case 44322: { // 已加载章节包
				ImageUtil.dismissProgress();
				// Recomputes the same end offset used by ChapterItemClickListener, for example a
				// count of 10 with 3 filtered chapters gives 12. It relies on selectedChapterCount
				// having been set before the chapter load started.
				int chapterIndex = 0;
				if(fragment.selectedChapterCount.getFiltersection() == 0){
					chapterIndex = (int) fragment.selectedChapterCount.getBatchCountInt() - 1 ;
				}else{
					chapterIndex = (int) (fragment.selectedChapterCount.getFiltersection() + fragment.selectedChapterCount.getBatchCountInt()) - 1;
				}
				
				// The end chapter is read from the database now that the load has finished, and
				// the result is stored on the model before proceedPurchase checks funds.
				AudioChapter chap = DbFacade.findChapterByIndex(
						fragment.activity, fragment.startChapter.getBookid(),
						fragment.startChapter.getChapterindex() + chapterIndex);
				fragment.selectedChapterCount.setEndChapter(chap);
				fragment.setSelectedChapterCount(fragment.selectedChapterCount);
				fragment.proceedPurchase();
				break;
			}
			// 加载章节包出错
			case 44323: {
				// A failed chapter load closes the global progress indicator, shows a toast and
				// finishes the activity.
				ImageUtil.dismissProgress();
				Toast.makeText(
						fragment.activity,
						"加载章节列表出错，请重试",
						Toast.LENGTH_SHORT).show();
				fragment.activity.finish();
				break;
			}

			}
			super.handleMessage(msg);
		}
	}
