/*
 * Opens the purchase record at the tapped position through activity.openChapter, but only when
 * records is non-null and non-empty, so taps on an empty list do nothing.
 */
package com.VELDALIA.listen;

import android.view.View;
import android.widget.AdapterView;

class ChapterRecordItemClickListener implements AdapterView.OnItemClickListener {

    final ChapterRecordActivity activity;

    ChapterRecordItemClickListener(ChapterRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        if (activity.records != null && activity.records.size() > 0) {
            activity.openChapter(position);
        }
    }
}
