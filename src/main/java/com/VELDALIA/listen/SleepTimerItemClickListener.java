/*
 * Starts the sleep timer from the chosen dialog option. It checks that option, records stats
 * events, converts the option text to a count, picks the display pattern, queues the first tick
 * for SleepTimerHandler and closes the dialog.
 */
package com.VELDALIA.listen;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.VELDALIA.listen.analytics.StatsAgent;

import java.util.HashMap;

// SetActivity中的定时关闭对话框OnItemClickListener
class SleepTimerItemClickListener implements AdapterView.OnItemClickListener {

    final SetActivity activity;

    SleepTimerItemClickListener(SetActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                            int paramInt, long paramLong) {
        activity.optionAdapter.setCheckedPosition(paramInt);
        StatsAgent.getInstance().recordEvent(this.activity, "settings_timeoff");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("delaytime", activity.timerOptions[paramInt]);
        StatsAgent.getInstance().recordEventWithParams(this.activity,
                "settings_timeoff_select", params);
        // The parsed value goes into sleepSecondsLeft, which the handler lowers by one per tick
        // and formats as seconds.
        activity.sleepSecondsLeft = activity.parseMinutes(activity.timerOptions[paramInt]);
        // Counts up to 3600 use minutes and seconds only; longer counts add the hour field.
        if (activity.sleepSecondsLeft <= 3600) {
            activity.timeFormat.applyPattern("mm:ss");
        } else {
            activity.timeFormat.applyPattern("HH:mm:ss");
        }
        Toast.makeText(this.activity,
                "将在" + activity.timerOptions[paramInt] + "退出", Toast.LENGTH_SHORT)
                .show();
        // The tick is only queued here, and sleepTimerRunning is set on the next line.
        activity.handler.sendEmptyMessage(1);
        activity.sleepTimerRunning = true;
        activity.timerDialog.dismiss();
    }
}
