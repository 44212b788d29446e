/*
 * Drives MineSignInActivity from messages posted by the sign-in listeners. 44289 stores the
 * encoded sign data as the web view's tag and reloads the local sign page, whose onPageFinished
 * pushes the tag into the page; 44290 handles a failed load; 44291 reloads the calendar; 44292 to
 * 44294 close the loading dialog and toast; 22 opens the mobile-entry dialog.
 */
package com.VELDALIA.listen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.view.RefreshHeader;

/*
 * 签到处理handler
 */
class SignInHandler extends Handler {
    final MineSignInActivity activity;

    SignInHandler(MineSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 22:
                // A new dialog is built each time, and its submit goes back through
                // SignInDialogCallback to submitMobile.
                activity.refreshHeader = new RefreshHeader(activity);
                activity.refreshHeader.show();
                activity.refreshHeader.setOnSubmitListener(new SignInDialogCallback(this));
                break;
            case 44289:
                // The result is set before the branch, so the calling screen gets RESULT_OK
                // whether or not data arrived.
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                if (message.obj != null) {
                    activity.webView.setTag(message.obj.toString());
                } else {
                    // With no data the tag is left as it was and 44290 is queued to run after this
                    // message, reloading the page again.
                    sendEmptyMessage(44290);
                }
                AppSettings.savePointTimestamp();
                activity.webView.loadUrl("file:///android_asset/web/welmeza/sign.html");
                break;
            case 44290:
                // On the first load the tag is cleared so onPageFinished shows the error text; a
                // later failure keeps the old tag, so the previous data is shown again and 44292
                // adds a retry toast.
                if (activity.signState == SignInLoadState.First) {
                    activity.webView.setTag(null);
                    Toast.makeText(activity.context, "数据加载失败 ", Toast.LENGTH_SHORT).show();
                } else {
                    sendEmptyMessage(44292);
                }
                activity.webView.loadUrl("file:///android_asset/web/welmeza/sign.html");
                break;
            case 44291:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                activity.loadSignCalendar();
                break;
            case 44292:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                Toast.makeText(activity.context, "活动较火爆，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            case 44293:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                if (activity.refreshHeader != null && activity.refreshHeader.isShowing()) {
                    activity.refreshHeader.dismiss();
                }
                // Requires obj to be non-null; SignInRequestListener sets a text on each 44293 it
                // posts.
                Toast.makeText(activity.context, message.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 44294:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                Toast.makeText(activity.context, message.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
