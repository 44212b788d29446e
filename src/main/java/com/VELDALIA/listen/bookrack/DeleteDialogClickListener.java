package com.VELDALIA.listen.bookrack;

import android.view.View;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.view.ConfirmDialog2;

/**
 * Handles the delete-all dialog. Confirm starts removal before dismissing the dialog; cancel only
 * dismisses it.
 */
class DeleteDialogClickListener implements View.OnClickListener {
    final DownloadingFragment this_page;
    private final ConfirmDialog2 dialog;

    DeleteDialogClickListener(DownloadingFragment this_page,
			ConfirmDialog2 dlgBookShelfDialog) {
    	this.this_page = this_page;
		this.dialog = dlgBookShelfDialog;
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_right:
            	this_page.startRemoveAll();
				// dismiss() releases the dialog window so it is not left behind with the activity.
				dialog.dismiss();
                break;
            case R.id.button_left:
                dialog.dismiss();
                break;
        }
    }

}
