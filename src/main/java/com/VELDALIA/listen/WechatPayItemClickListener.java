/*
 * Records a recharge statistic for the tapped VIP plan and then starts the activity's payment
 * flow.
 */
package com.VELDALIA.listen;

import android.view.View;
import android.widget.AdapterView;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.model.VIPJsonData;

import java.util.HashMap;
import java.util.Map;

class WechatPayItemClickListener implements AdapterView.OnItemClickListener {

    final WechatPayActivity activity;

    WechatPayItemClickListener(WechatPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes vipList directly, so the list must line up with the
        // adapter's rows.
        activity.selectedVip = (VIPJsonData) activity.vipList.get(position);
        HashMap<String, String> map = new HashMap<String, String>();
        // The money parameter is getVirtualForMoney() divided by 100 and turned into text; the pay
        // type comes from AppSettings.
        map.put("money", activity.selectedVip.getVirtualForMoney() / 100 + "");
        map.put("pay_type", AppSettings.getPayType());
        StatsAgent
                .getInstance().recordEventWithParams(activity, "recharge_wechat_Value", map);
        // selectedVip is stored on the activity before startWechatPay is called.
        activity.startWechatPay();
    }
}
