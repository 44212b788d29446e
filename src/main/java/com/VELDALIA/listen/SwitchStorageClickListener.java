/*
 * Handles the confirm click of a storage-choice dialog. It saves the target card's mount point as
 * the storage path, closes the dialog and force-downloads the given chapter to its file path. If a
 * user confirmation was pending and the owner is marked initialized, it first starts the queued
 * downloads with a network check and clears both flags. It then refreshes the downloading list and
 * records a stats event.
 */
package com.VELDALIA.listen;

import android.view.View;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaDataConst;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.SdCardInfo;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.bookrack.DownloadingFragment;

class SwitchStorageClickListener implements View.OnClickListener {

    final ApplicationInfo owner;
    SdCardInfo targetCard;
    AudioChapter chapter;

    public SwitchStorageClickListener(ApplicationInfo owner, SdCardInfo targetCard, AudioChapter chapter) {
        this.owner = owner;
        this.targetCard = targetCard;
        this.chapter = chapter;
    }

    @Override
    public void onClick(View v) {
        AppSettings.setSdPath(targetCard.getMountPoint());
        owner.mainView.dismiss();
        DownloadingFragment d = DownloadingFragment
                .getInstance();
        // needUserconfirm is cleared whether or not owner.initialized is set, so the start call
        // below runs at most once per pending confirmation.
        if (WelmezaDataConst.needUserconfirm) {
            WelmezaDataConst.needUserconfirm = false;
            if (owner.initialized) {
                d.startDownloadsCheckingNetwork();
                owner.initialized = false;
            }
        }

        // This runs on every click, whether or not the confirmation branch above ran.
        Welmeza.DownloadManager.forceDownload(
                chapter, chapter.getFilePath());
        if (d != null) {
            d.refreshList();
        }

        StatsAgent.getInstance().recordEvent(owner.getApplicationContext(), "settings_popupbox_carryon");
    }
}
