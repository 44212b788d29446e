/*
 * Handler that closes an optional loading dialog and reacts to two message codes. 40977 shows an
 * error toast, and 40978 passes the JSONObject in msg.obj to AppSettings according to mode. Other
 * codes are ignored.
 */
package com.VELDALIA.listen.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

import com.VELDALIA.listen.view.LoadingDialog2;

class ShareResultHandler extends Handler {
    private final LoadingDialog2 view;
    private final Activity activity;
    private final int mode;

    ShareResultHandler(LoadingDialog2 view, Activity activity, int mode) {
        this.view = view;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 40977:
                // With a null dialog, 40977 shows no toast at all.
                if (view != null) {
                    if (view.isShowing()){
                        view.dismiss();
                    }
                    Toast.makeText(activity, "获取下载信息失败,请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case 40978:
                if (view != null && view.isShowing()) {
                    view.dismiss();
                }
                // Mode 0 also hands over the dialog, which may be null, and mode 1 does not. Any
                // other mode does nothing beyond closing the dialog.
                if (mode == 0)
                    AppSettings.handleFeedbackContent(activity, (JSONObject) msg.obj, view);
                else if (mode == 1)
                    AppSettings.handleFeedbackResult(activity, (JSONObject) msg.obj);
                break;
        }
    }
}
