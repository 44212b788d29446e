/*
 * Handles the purchase result for BroadStartAct on message 38. When arg1 is 1 it sets
 * AppConstants.refreshing and MediaPlayAct.isShowing, toasts success and broadcasts
 * "com.youmay.play.chapterlist.start" with the activity's chapter. Any other arg1 toasts a busy
 * message instead. In both cases the activity then finishes.
 */
package com.VELDALIA.listen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.account.AppConstants;


class PurchaseResultHandler extends Handler {

    final BroadStartAct activity;

    PurchaseResultHandler(BroadStartAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 38:
                int result = msg.arg1;
                if (result == 1) {
                    AppConstants.refreshing = true;
                    MediaPlayAct.isShowing = true;
                    Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("com.youmay.play.chapterlist.start");
                    intent.putExtra("audioChapter", activity.chapter);
                    intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
                    activity.sendBroadcast(intent);
                } else {
                    Toast.makeText(activity, "系统繁忙", Toast.LENGTH_SHORT)
                            .show();
                }
                // Both results reach this line, so the screen closes after one reply whatever the
                // outcome.
                activity.finish();
                break;
            default:
                break;
        }
    }
}
