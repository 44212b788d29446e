/*
 * Turns download events into app broadcasts. A finished download updates the book's download count
 * in the database, then broadcasts "android.intent.action.download_state_finish" with the chapter.
 * An error broadcasts "android.intent.action.download_err" with the chapter and the message. Other
 * state changes and file-size reports do nothing.
 */
package com.VELDALIA.listen;

import android.content.Context;
import android.content.Intent;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.WelmezaDownloadEventListener;
import cn.welmeza.util.WelmezaEventConst;

import com.VELDALIA.listen.dao.DbFacade;


class DownloadStateListener implements WelmezaDownloadEventListener {

    final ApplicationInfo owner;

    private Context context;

    public DownloadStateListener(ApplicationInfo owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onDownloadStateChangeEvent(AudioChapter audioChapter,
                                           WelmezaEventConst.DownloadStateEventType downloadStateEventType) {
        switch (downloadStateEventType) {
            case DOWNLOAD_STATE_FINISH:
                // The database count is updated first, and the broadcast is sent after it.
                DbFacade.updateDownloadCount2(context,
                        audioChapter.getBookid());
                // 广播下载完成
                Intent intent = new Intent(
                        "android.intent.action.download_state_finish");
                intent.putExtra("audioChapter", audioChapter);
                // Setting AudioChapter's class loader on the extras lets the parcelled chapter be
                // rebuilt when receivers unmarshal it.
                intent.setExtrasClassLoader(AudioChapter.class
                        .getClassLoader());
                context.sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetFileSize(AudioChapter chapter, long totalSize) {

    }

    @Override
    public void onError(AudioChapter audioChapter, String errMsg) {
        Intent intent = new Intent("android.intent.action.download_err");
        intent.putExtra("audioChapter", audioChapter);
        intent.putExtra("errmsg", errMsg);
        intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
        context.sendBroadcast(intent);
    }

}
