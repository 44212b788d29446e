/*
 * Opens MediaPlayAct for the tapped search result, passing the AudioBook at that position as
 * "audioBook" along with showtab 1.
 */
package com.VELDALIA.listen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

// 搜索结果界面的item点击listener
class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    final SearchResultsActivity activity;

    SearchResultItemClickListener(SearchResultsActivity searchResultsActivity) {
        this.activity = searchResultsActivity;
    }


    public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                            int paramInt, long paramLong) {
        Intent mediaView = new Intent();
        mediaView.setClass(this.activity.context, MediaPlayAct.class);
        // paramInt indexes audioBooks directly, the same list that later pages are appended to.
        mediaView.putExtra("audioBook",
                this.activity.audioBooks.get(paramInt));
        mediaView.putExtra("showtab", 1);
        this.activity.startActivity(mediaView);
    }
}
