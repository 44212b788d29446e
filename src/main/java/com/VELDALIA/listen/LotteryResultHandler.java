/*
 * Runs LotteryActivity's UI reactions to the numbered messages posted by the draw callbacks. 44801
 * stores the page data as the WebView's tag and loads the local draw page, whose client then
 * pushes the tag into it. 44802 clears the tag and loads the same page so it shows an error. 44803
 * runs the draw in the page and broadcasts. 44804 and 44805 dismiss the loading dialog and toast a
 * fixed or a server message.
 */
package com.VELDALIA.listen;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LotteryResultHandler extends Handler {
    final LotteryActivity activity;

    LotteryResultHandler(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 44804:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                Toast.makeText(activity.context, "抽奖失败，请重试", Toast.LENGTH_SHORT).show();
                break;
            case 44803:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                if (msg.obj instanceof DrawItem) {
                    DrawItem drawItem = (DrawItem) msg.obj;
                    // Type and item go straight into single-quoted JavaScript arguments, as they
                    // were split from the page's sendmessage URL.
                    activity.webView.loadUrl("javascript:dodraw('" + drawItem.type + "','" + drawItem.item + "')");
                }
                Intent intentSettingPayType = new Intent();
                // An empty broadcast is sent after each successful draw, whether or not the
                // message carried a DrawItem.
                intentSettingPayType.setAction("com.android.action.Sign.Receive");
                activity.sendBroadcast(intentSettingPayType);
                break;
            case 44805:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                Toast.makeText(activity.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 44802:
                // A null tag makes LotteryWebViewClient.onPageFinished call loaderrhtmlWithMess
                // instead of pushdraw.
                activity.webView.setTag(null);
                Toast.makeText(activity.context, "数据加载失败 ", Toast.LENGTH_SHORT).show();
                activity.webView.loadUrl("file:///android_asset/web/welmeza/draw.html");
                break;
            case 44801:
                // The result is set to OK as soon as data arrives, before the page loads.
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                if (msg.obj != null) {
                    activity.webView.setTag(msg.obj.toString());
                } else {
                    // With no data, 44802 is queued and runs after this case has loaded the page.
                    // It then clears the tag and loads the page a second time.
                    sendEmptyMessage(44802);
                }
                activity.webView.loadUrl("file:///android_asset/web/welmeza/draw.html");
                break;
            default:
                break;
        }
    }

}
