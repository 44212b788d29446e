/*
 * Closes the given ConfirmDialog2 on any click, whatever view was clicked, so it can serve as a
 * plain cancel or close button.
 */
package com.VELDALIA.listen.account;

import android.view.View;

import com.VELDALIA.listen.view.ConfirmDialog2;

class DialogDismissClickListener implements View.OnClickListener {
    private final ConfirmDialog2 dialog;

    DialogDismissClickListener(ConfirmDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
