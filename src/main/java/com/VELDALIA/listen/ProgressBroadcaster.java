/*
 * Forwards each progress callback from the player as a broadcast sent through owner.appInfo. The
 * chapter is attached as well, with AudioChapter's class loader set on the extras so receivers can
 * rebuild it.
 */
package com.VELDALIA.listen;

import android.content.Intent;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.WelmezaMediaPlayerProgressListener;


/**
 * Relays player progress as a "com.VELDALIA.listen.progress" broadcast, with current and total as
 * long extras.
 */
class ProgressBroadcaster implements WelmezaMediaPlayerProgressListener {

    final MusicPlayerInitRunnable owner;

    ProgressBroadcaster(MusicPlayerInitRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(AudioChapter audioChapter, long current, long total) {
        Intent intent = new Intent("com.VELDALIA.listen.progress");
        intent.putExtra("total", total);
        intent.putExtra("current", current);
        intent.putExtra("audioChapter", audioChapter);
        intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
        // owner.appInfo is read at every progress event, so each broadcast goes through the
        // context it holds at that moment.
        owner.appInfo.sendBroadcast(intent);
    }
}
