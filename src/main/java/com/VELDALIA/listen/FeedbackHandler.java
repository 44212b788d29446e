/*
 * Handles the outcome of sending feedback, on FeedbackActivity's thread. For both outcomes it
 * first dismisses the loading dialog if it is showing. Message 44033 toasts the text of msg.obj,
 * or a fixed failure text when obj is null. Message 44034 toasts a success text and calls
 * closeAndHideKeyboard. Every message, including unknown ones, is then passed on to
 * Handler.handleMessage.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FeedbackHandler extends Handler {

    final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 44033:
                // Checking for null and isShowing lets this run whether the dialog was never
                // created or is already closed.
                if (activity.loadingDialog != null
                        && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                if (msg.obj != null) {
                    Toast.makeText(activity.context, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.context, "反馈已发送失败,请稍候重试",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 44034:
                if (activity.loadingDialog != null
                        && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                Toast.makeText(activity.context, "反馈已发送成功",
                        Toast.LENGTH_SHORT).show();
                activity.closeAndHideKeyboard();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
