/*
 * Reacts to taps on the chapter-count grid of a ChapterPurchaseFragment by writing the tapped
 * model into the fragment's selectedChapterCount. It then either goes straight to proceedPurchase
 * or asks the fragment to load more chapters first. For type 2 the model fills in its own start
 * and end chapters. For other types the end chapter is looked up in the local database by index,
 * and loadChapterPacket is called when it is missing.
 */
package com.VELDALIA.listen.web.order;

import android.view.View;
import android.widget.AdapterView;

import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;

import java.util.HashMap;

/**
 * listens when an item is being clicked.
 *
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener
{
	final ChapterPurchaseFragment fragment;

	ChapterItemClickListener(ChapterPurchaseFragment f)
	{
		this.fragment = f;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The grid position indexes straight into chapterCounts, which is the same list the
		// adapter was built from. When the list is empty, taps are ignored.
		if(fragment.chapterCounts.size() > 0){
			fragment.selectedChapterCount = fragment.chapterCounts.get(position);
			fragment.selectedChapterCount.setBookID(fragment.audioBook.getBookid());
			// For type 2, the model sets its own start and end chapters through the no-argument
			// setters.
			if(fragment.purchaseType == 2) //batch
			{
				fragment.selectedChapterCount.setStartChapter();
				fragment.selectedChapterCount.setEndChapter();
				fragment.setSelectedChapterCount(fragment.selectedChapterCount);
				// 订单确认界
				fragment.proceedPurchase();
			}
			else
			{
				fragment.selectedChapterCount.setStartChapter(fragment.startChapter);
				// The end index is the start index plus the batch count minus 1, widened by the
				// number of filtered chapters. For example, a start of 41 with a count of 10 ends
				// at 50, and with 3 filtered chapters it ends at 53.
				int choose_num = 0;
				if(fragment.selectedChapterCount.getFiltersection() == 0){
					choose_num = fragment.selectedChapterCount.getBatchCountInt();
				}else{
					choose_num = fragment.selectedChapterCount.getFiltersection() + fragment.selectedChapterCount.getBatchCountInt();
				}
				//which chapter to pick from database , by book id and chapterIndex
				AudioChapter chap = DbFacade.findChapterByIndex(
						fragment.activity, Long.valueOf(fragment.startChapter.getBookid()),
						Long.valueOf(fragment.startChapter.getChapterindex() + (choose_num - 1)));
				// If the end chapter is already stored locally, the purchase proceeds now.
				// Otherwise the missing range is requested, and the list handler resumes
				// proceedPurchase when the load succeeds.
				if(chap != null){
					fragment.selectedChapterCount.setEndChapter(chap);
					fragment.setSelectedChapterCount(fragment.selectedChapterCount);
					// 订单确认界
					fragment.proceedPurchase();
				}
				else{
					// load packet   chapterIndex为书籍的全局索引号
					fragment.loadChapterPacket((int) (fragment.startChapter.getChapterindex() + (choose_num - 1)));
				}
			}
			
			// The analytics event is recorded for every tap on a non-empty list, whether or not
			// the end chapter had to be loaded.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("section", fragment.selectedChapterCount.getBatchChapterCount());
			StatsAgent.getInstance().recordEventWithParams(fragment.activity,
					"play_purchaseorder_section", params);

		}
	}

}
