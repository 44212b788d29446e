/*
 * Translates player callbacks into app broadcasts sent through playerActivity.appInfo, and each
 * intent carries the AudioChapter under audioChapter. Play-state events map to the play, pause,
 * stop or change actions. A play event also stops the app's musicPlayer when it is not already
 * Stopped, updates the chapter record, and reports the chapter click and a finished task. Chapter
 * events that need a VIP or a login become login or VIP-update broadcasts, and free chapters start
 * through openBroadStart.
 */
package com.VELDALIA.listen;

import android.content.Intent;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.WelmezaMediaPlayerEventListener;
import cn.welmeza.util.WelmezaEventConst;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.local.music.service.PlaybackState;

import java.io.Serializable;

class PlayerEventListener implements WelmezaMediaPlayerEventListener {

    final MusicPlayerInitRunnable playerActivity;

    PlayerEventListener(MusicPlayerInitRunnable playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public void onServiceEvent(WelmezaEventConst.ServiceEventType arg0, AudioChapter arg1,
            long arg2) {
    }

    @Override
    public void onPlayerStateEvent(final WelmezaEventConst.PlayStateEventType arg0,
            final AudioChapter arg1) {
        Intent intent = new Intent();
        intent.putExtra("audioChapter", arg1);
        // Sets the class loader the receiver uses when it unmarshals the AudioChapter extra.
        intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
        // Pausing and close events, and any type not matched below, fall through to the final
        // broadcast with no action set.
        if (arg0 == WelmezaEventConst.PlayStateEventType.PLAY_STATE_PAUSEING
                || arg0 == WelmezaEventConst.PlayStateEventType.PLAY_STATE_CLOSE) {
            // broadcast below without an action
        } else if (arg0 == WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY) {
            if (!playerActivity.appInfo.musicPlayer.getPlayerState()
                    .equals(PlaybackState.Stopped)) {
                playerActivity.appInfo.musicPlayer.stop();
            }
            playerActivity.appInfo.updateChapterRecord(arg1);

            intent.setAction("com.VELDALIA.listen.play");
            playerActivity.appInfo.sendBroadcast(intent);
            playerActivity.appInfo.sendChapterClick(arg1.getBookid() + "", arg1.getChapterid() + "");
            AppSettings.reportTaskFinished(ApplicationInfo.instance, 4);
            // Returning here skips the shared broadcast at the end, so a play event is broadcast
            // only once, with the play action.
            return;
        } else if (arg0 == WelmezaEventConst.PlayStateEventType.PLAY_STATE_PAUSE) {
            intent.setAction("com.VELDALIA.listen.pause");
        } else if (arg0 == WelmezaEventConst.PlayStateEventType.PLAY_STATE_STOP) {
            intent.setAction("com.VELDALIA.listen.stop");
        } else if (arg0 == WelmezaEventConst.PlayStateEventType.PLAY_LIST_CURSONG_CHANGED) {
            intent.setAction("com.VELDALIA.listen.change");
        }
        playerActivity.appInfo.sendBroadcast(intent);
    }

    @Override
    public boolean onChapterEvent(WelmezaEventConst.ChapterStateEventType arg0, AudioChapter arg1) {

        // Every branch, including unmatched types, ends with the method returning true.
        switch (arg0) {
            case CHAPTER_STATE_NEED_VIP:
                Intent intent = new Intent();
                intent.putExtra("audioChapter", arg1);
                intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
                // A chapter that needs VIP sends the login action when no user is logged in, and
                // the VIP-update action otherwise.
                if (!AppSettings.isLoggedIn()) {
                    intent.setAction("com.VELDALIA.listen.qqonlogin");
                    playerActivity.appInfo.sendBroadcast(intent);
                } else {
                    intent.setAction("com.VELDALIA.listen.updatevip");
                    playerActivity.appInfo.sendBroadcast(intent);
                }
                break;

            case CHAPTER_STATE_NEED_LOGIN:
                Intent intent1 = new Intent();
                intent1.putExtra("audioChapter", arg1);
                intent1.setExtrasClassLoader(AudioChapter.class.getClassLoader());
                intent1.setAction("com.VELDALIA.listen.qqonlogin");
                playerActivity.appInfo.sendBroadcast(intent1);
                break;

            case CHAPTER_STATE_FREE_TYPE:
                playerActivity.appInfo.openBroadStart(arg1);
                AppSettings.isLoggedIn();
                break;
            default:

                break;
        }

        return true;
    }
}
