/*
 * Routes taps on the settings list to one of two SetActivity handlers, chosen by comparing the
 * build channel with the activity's temp fields.
 */
package com.VELDALIA.listen;

import android.view.View;
import android.widget.AdapterView;

import app.config.AppConfig;

class SetActivityItemClickListener implements AdapterView.OnItemClickListener {

    final SetActivity activity;

    SetActivityItemClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If AppConfig.channel equals any of the five temp fields, the tapped position goes to
        // handleSecondaryItem; otherwise it goes to handleSettingItem. The position is passed on
        // unchanged in both cases.
        if (AppConfig.channel.equals(activity.tempPath) || AppConfig.channel
                .equals(activity.tempName) || AppConfig.channel.equals(activity.tempTag)
                || AppConfig.channel.equals(activity.tempExtra) || AppConfig.channel
                .equals(activity.tempInfo)) {
            activity.handleSecondaryItem(position);
        } else {
            activity.handleSettingItem(position);
        }
    }
}
