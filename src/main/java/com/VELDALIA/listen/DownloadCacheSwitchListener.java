/*
 * Saves the download-cache switch under "download_cache" in preferences and passes the same value
 * to the player, so the stored setting and the player switch change together.
 */
package com.VELDALIA.listen;

import cn.welmeza.Welmeza;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.view.SwitchButton;
import com.VELDALIA.listen.view.SwitchCheckedListener;

// 设置界面内的缓存开关SwitchCheckedListener监听
class DownloadCacheSwitchListener implements SwitchCheckedListener {

    final SetActivity activity;

    DownloadCacheSwitchListener(SetActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(SwitchButton paramSwitchButton, boolean paramBoolean) {
        AppSettings.prefsEditor.putBoolean("download_cache", paramBoolean).commit();
        Welmeza.MediaPlayer.WelmezaSwtich(paramBoolean);
    }
}
