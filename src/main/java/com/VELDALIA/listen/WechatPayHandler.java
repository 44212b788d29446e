/*
 * Updates WechatPayActivity when its background work posts a result. Code 33 fills the VIP list or
 * shows an empty state, code 36 shows a result state in place of the list, and code 38 shows a
 * payment toast. Every message, including unknown codes, first dismisses loadingDialog if it is
 * showing.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.VELDALIA.listen.adapter.VipAdapter;

class WechatPayHandler extends Handler {

    final WechatPayActivity activity;

    WechatPayHandler(WechatPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        if (msg.what == 36) {
            activity.listView.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.emptyIcon.setBackgroundResource(R.drawable.success_icon);
            activity.emptyText.setText(R.string.error_msg_result_test);
        } else if (msg.what == 33) {
            // A null vipList matches neither branch, so nothing on the screen changes apart from
            // the dismissed dialog.
            if (activity.vipList != null && activity.vipList.size() > 0) {
                activity.adapter = new VipAdapter(activity, activity.vipList);
                activity.listView.setAdapter(activity.adapter);
                activity.setListViewHeight();
            } else if (activity.vipList != null && activity.vipList.size() <= 0) {
                activity.listView.setVisibility(View.GONE);
                activity.emptyLayout.setVisibility(View.VISIBLE);
                activity.emptyIcon.setImageResource(R.drawable.err_forbit_icon);
                activity.emptyText.setText(R.string.no_data_err_msg);
            }
        } else if (msg.what == 38) {
            // An arg1 of 1 shows the payment-success toast; any other value shows the busy
            // message.
            if (msg.arg1 == 1) {
                Toast.makeText(activity, "付费成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "系统繁忙", Toast.LENGTH_SHORT).show();
            }
        }
        super.handleMessage(msg);
    }
}
