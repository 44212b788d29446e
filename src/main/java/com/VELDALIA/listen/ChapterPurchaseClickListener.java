package com.VELDALIA.listen;

import android.view.View;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaDataConst;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.SdCardInfo;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.bookrack.DownloadingFragment;

class ChapterPurchaseClickListener implements View.OnClickListener {

    final ApplicationInfo owner;
    SdCardInfo purchaseInfo;
    AudioChapter chapter;

    public ChapterPurchaseClickListener(ApplicationInfo owner, SdCardInfo purchaseInfo, AudioChapter chapter) {
        this.owner = owner;
        this.purchaseInfo = purchaseInfo;
        this.chapter = chapter;
    }

    @Override
    public void onClick(View v) {
        // The chosen storage path is saved before the dialog closes and the download is forced.
        AppSettings.setSdPath(purchaseInfo.getMountPoint());
        owner.mainView.dismiss();
        DownloadingFragment d = DownloadingFragment
                .getInstance();
        // needUserconfirm is consumed once. Downloads restart only if owner.initialized is still
        // set, and DismissDialogClickListener clears that flag.
        if (WelmezaDataConst.needUserconfirm) {
            WelmezaDataConst.needUserconfirm = false;
            if (owner.initialized) {
                d.startDownloadsCheckingNetwork();
                owner.initialized = false;
            }
        }

        Welmeza.DownloadManager.forceDownload(
                chapter, chapter.getFilePath());
        // The list is refreshed only when a DownloadingFragment instance exists.
        if (d != null) {
            d.refreshList();
        }

        StatsAgent.getInstance().recordEvent(owner.getApplicationContext(), "settings_popupbox_carryon");
    }
}
