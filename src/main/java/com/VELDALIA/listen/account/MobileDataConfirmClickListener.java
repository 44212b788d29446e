/*
 * Handles the two buttons of the mobile-data prompt. Confirm sends message 1380 to the given
 * handler, closes the dialog and clears the ask flag so the prompt is not needed again. Cancel
 * only closes the dialog.
 */
package com.VELDALIA.listen.account;

import android.os.Handler;
import android.view.View;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.view.ConfirmDialog2;

/**
 * Confirm posts 1380, closes the dialog and clears AppConstants.askBeforeMobileData. Cancel only
 * closes the dialog.
 */
class MobileDataConfirmClickListener implements View.OnClickListener {
    private final Handler handler;
    private final ConfirmDialog2 dialog;

    MobileDataConfirmClickListener(Handler handler, ConfirmDialog2 dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginOk:
                // The message is queued before the dialog closes. Clearing askBeforeMobileData
                // right after means later checks no longer ask.
                handler.sendEmptyMessage(1380);
                dialog.dismiss();
                AppConstants.askBeforeMobileData = false;
                break;
            // Any other view id does nothing and leaves the dialog open.
            case R.id.loginCancel:
                dialog.dismiss();
                break;
        }
    }
}
