package com.VELDALIA.listen;

import app.log.LogUtil;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.SwitchButton;
import com.VELDALIA.listen.view.SwitchCheckedListener;

/**
 * Saves the protection switch and mirrors its state onto protectionSwitch.
 */
class ProtectionSwitchListener implements SwitchCheckedListener {

    final SetActivity activity;

    ProtectionSwitchListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        LogUtil.error("state", "state = " + isChecked);
        if (isChecked) {
            StatsAgent.getInstance().recordEvent(activity, "settings_offProtection");
        } else {
            StatsAgent.getInstance().recordEvent(activity, "settings_openprotection");
        }
        // The flag is set before saveSwitch so that the stored value is the new one. protectionSwitch
        // is then set to match.
        AppConstants.trafficProtectionOn = isChecked;
        AppSettings.saveSwitch();
        activity.protectionSwitch.setChecked(isChecked);
    }

}
