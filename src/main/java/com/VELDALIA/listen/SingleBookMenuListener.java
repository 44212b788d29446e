/*
 * Applies changes in selection mode to the select-all button and delete button of the single-book
 * chapter list. Status 0 resets the label and disables deletion. Status 1 resets the label and
 * enables deletion. Status 2 toggles allSelected, switches the label to the cancel text and
 * enables deletion. Any other value only toggles allSelected.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.callback.BookShelfModeListener;

class SingleBookMenuListener implements BookShelfModeListener {

    final BookShelfSingleBookListActivity activity;

    SingleBookMenuListener(BookShelfSingleBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeChanged(int status) {
        if (status == 0) {
            activity.selectAllButton.setText(R.string.select_all);
            activity.disableDeleteButton();
        } else if (status == 1) {
            activity.selectAllButton.setText(R.string.select_all);
            activity.enableDeleteButton();
        } else if (status == 2) {
            // allSelected is toggled rather than set, so two status-2 events in a row return it to
            // its earlier value.
            activity.allSelected = !activity.allSelected;
            activity.selectAllButton.setText(R.string.select_all_cancel);
            activity.enableDeleteButton();
        } else {
            activity.allSelected = !activity.allSelected;
        }
    }
}
