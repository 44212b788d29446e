package com.VELDALIA.listen;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.SwitchButton;
import com.VELDALIA.listen.view.SwitchCheckedListener;

class HeadphonePauseSwitchListener implements SwitchCheckedListener {

    final SetActivity activity;

    HeadphonePauseSwitchListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        // The same event is recorded whether the switch is turned on or off.
        StatsAgent.getInstance().recordEvent(activity, "settings_headphonepause");
        // The flag is set before saveHeadsetSwitch so that the stored value is current.
        // headsetPauseSwitch is then synced to it.
        AppConstants.headsetPauseOn = isChecked;
        AppSettings.saveHeadsetSwitch();
        activity.headsetPauseSwitch.setChecked(isChecked);
    }


}
