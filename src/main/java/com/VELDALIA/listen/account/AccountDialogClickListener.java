/*
 * Click handler for the two buttons of a ConfirmDialog2 shown from an activity. It routes by view
 * id, and the confirm path launches the account screen through the stored activity before the
 * dialog is closed.
 */
package com.VELDALIA.listen.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.VELDALIA.listen.MineAccountActivity;
import com.VELDALIA.listen.R;
import com.VELDALIA.listen.view.ConfirmDialog2;

/**
 * Confirm opens MineAccountActivity, then dismisses the dialog. Cancel only dismisses it.
 */
class AccountDialogClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ConfirmDialog2 dialog;

    AccountDialogClickListener(Activity activity, ConfirmDialog2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Ids other than loginOk and loginCancel match no case, so the click does nothing and the
        // dialog stays open.
        switch (v.getId()) {
            case R.id.loginOk:
                Intent intent = new Intent(activity, MineAccountActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
                break;
            case R.id.loginCancel:
                dialog.dismiss();
                break;
        }
    }
}
