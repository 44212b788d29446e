/*
 * Drives paging of the purchase-record list in ChapterRecordActivity. onScroll sets hasMore once
 * the last item is visible. When scrolling then stops with no request in flight, it requests page
 * pageNo if loadFailed is set, and otherwise hides the footer progress. PurchaseHistoryHandler
 * sets loadFailed from the response's hasNextPage and advances pageNo.
 */
package com.VELDALIA.listen;

import android.view.View;
import android.widget.AbsListView;

class ChapterRecordScrollListener implements AbsListView.OnScrollListener {

    final ChapterRecordActivity activity;

    ChapterRecordScrollListener(ChapterRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, first 10 plus visible 5 against a total of 15 reaches the end. A total of 0
        // is excluded, so an empty list never sets hasMore.
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount
                && totalItemCount > 0) {
            // hasMore is only ever set to true here, never cleared.
            activity.hasMore = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (SCROLL_STATE_IDLE == scrollState
                && activity.hasMore && !activity.loading) {
            if (activity.loadFailed) {
                activity.requestRecords(activity.pageNo);
            } else {
                activity.footerProgress.setVisibility(View.GONE);
            }
        }
    }
}
