/*
 * Click handler for the first recharge option: stores pay type "1" in AppSettings and opens
 * RechargeActivity with the same value in its "type" extra.
 */
package com.VELDALIA.listen;

import android.content.Intent;
import android.view.View;

import com.VELDALIA.listen.account.AppSettings;

//充值1图标的监听
class PayRechargeOneClickListener implements View.OnClickListener {

    final PayChooseActivity activity;

    PayRechargeOneClickListener(PayChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) { //跳充值界面
        // The stored setting and the intent extra both carry "1"; change them together so they
        // agree.
        AppSettings.setPayType("1");
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("type", "1");
        activity.startActivity(intent);
    }
}
