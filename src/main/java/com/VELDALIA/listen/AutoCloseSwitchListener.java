package com.VELDALIA.listen;

import com.VELDALIA.listen.view.SwitchButton;
import com.VELDALIA.listen.view.SwitchCheckedListener;

// 设置界面中的"定时关闭"SwitchCheckedListener监听
class AutoCloseSwitchListener implements SwitchCheckedListener {

    final SetActivity activity;

    AutoCloseSwitchListener(SetActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(SwitchButton paramSwitchButton, boolean paramBoolean) {
        // Switching on only opens the picker; the timer starts from SleepTimerItemClickListener.
        // Switching off clears sleepTimerRunning first, so a queued tick cannot close the app. It then
        // cancels the countdown and clears the checked option.
        if (paramBoolean) {
            activity.timerDialog.show();
        } else {
            activity.sleepTimerRunning = false;
            activity.handler.sendEmptyMessage(-1);
            activity.optionAdapter.setCheckedPosition(-1);
        }
    }
}
