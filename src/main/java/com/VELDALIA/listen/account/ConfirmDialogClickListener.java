/*
 * Routes clicks on the two buttons of a ConfirmDialog2. Confirm posts message 1380 to the given
 * Handler, and its meaning is left to that handler.
 */
package com.VELDALIA.listen.account;

import android.os.Handler;
import android.view.View;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.view.ConfirmDialog2;

/**
 * Same confirm and cancel flow as MobileDataConfirmClickListener, but askBeforeMobileData is left untouched.
 */
class ConfirmDialogClickListener implements View.OnClickListener {
    private final Handler handler;
    private final ConfirmDialog2 dialog;

    ConfirmDialogClickListener(Handler handler, ConfirmDialog2 dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginOk:
                // The message is queued before dismiss, so the handler runs it later on its own
                // looper, after the dialog is gone.
                handler.sendEmptyMessage(1380);
                dialog.dismiss();
                break;
            case R.id.loginCancel:
                dialog.dismiss();
                break;
        }
    }
}
