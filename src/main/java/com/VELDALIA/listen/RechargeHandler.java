/*
 * Updates the recharge screen from result codes. 36 shows the network error view, 33 fills the
 * list or shows the empty view, and 38 reports a payment result. Each message first dismisses the
 * progress dialog.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.VELDALIA.listen.adapter.VipAdapter;

class RechargeHandler extends Handler {

    final RechargeActivity activity;


    RechargeHandler(RechargeActivity paramRechargeActivity) {
        this.activity = paramRechargeActivity;
    }

    public void handleMessage(Message paramMessage) {
        // This runs for every code, including unknown ones, so any reply ends the loading state.
        if (this.activity.progressDialog.isShowing())
            this.activity.progressDialog.dismiss();

        if (paramMessage.what == 36) {
            this.activity.listView.setVisibility(View.GONE);
            this.activity.errorLayout.setVisibility(View.VISIBLE);
            this.activity.errorImage.setBackgroundResource(R.drawable.story_icon);
            this.activity.errorText.setText(R.string.text_network_error);
        } else if (paramMessage.what == 33) {

            // A non-empty list gets a new VipAdapter built from vipList. adjustListHeight is
            // called only after the adapter is set.
            if ((this.activity.vipList != null) && (this.activity.vipList.size() > 0)) {
                this.activity.vipAdapter = new VipAdapter(this.activity, this.activity.vipList);
                this.activity.listView.setAdapter(this.activity.vipAdapter);
                this.activity.contentLayout.setVisibility(View.VISIBLE);
                this.activity.adjustListHeight();
            } else if ((this.activity.vipList != null) && (this.activity.vipList.size() <= 0)) {
                this.activity.listView.setVisibility(View.GONE);
                this.activity.errorLayout.setVisibility(View.VISIBLE);
                this.activity.errorImage.setImageResource(R.drawable.bell_icon);
                this.activity.errorText.setText(R.string.empty_net_fail_text);
            }

        } else if (paramMessage.what == 38) {
            // Only arg1 of 1 counts as success and closes the activity; any other value only shows
            // the busy toast.
            if (paramMessage.arg1 == 1) {// 充值成功
                Toast.makeText(this.activity, "付费成功", Toast.LENGTH_SHORT).show();

                this.activity.finishActivity();
            } else {
                Toast.makeText(this.activity, "系统繁忙", Toast.LENGTH_SHORT).show();
            }

        }
        super.handleMessage(paramMessage);
    }
}
