/*
 * Click handler for the second recharge option: stores pay type "2" in AppSettings and opens
 * RechargeActivity with the same value in its "type" extra.
 */
package com.VELDALIA.listen;

import android.content.Intent;
import android.view.View;

import com.VELDALIA.listen.account.AppSettings;

//充值2图标的监听
class PayRechargeTwoClickListener implements View.OnClickListener {

    final PayChooseActivity activity;

    PayRechargeTwoClickListener(PayChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {//跳转充值界面
        // The stored setting and the intent extra both carry "2"; change them together so they
        // agree.
        AppSettings.setPayType("2");
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("type", "2");
        activity.startActivity(intent);
    }
}
