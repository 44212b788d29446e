/*
 * Dismisses the dialog held in owner.mainView. Before that it clears owner.initialized and resumes
 * all downloads in the DownloadingFragment, if one exists. With initialized cleared, a later
 * SwitchStorageClickListener on this owner skips its own start of downloads.
 */
package com.VELDALIA.listen;

import android.view.View;

import com.VELDALIA.listen.bookrack.DownloadingFragment;

class DismissDialogClickListener implements View.OnClickListener {

    final ApplicationInfo owner;

    DismissDialogClickListener(ApplicationInfo owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DownloadingFragment d = DownloadingFragment
                .getInstance();

        owner.initialized = false;
        if (d != null) {
            d.resumeAll();
        }
        owner.mainView.dismiss();
    }
}
