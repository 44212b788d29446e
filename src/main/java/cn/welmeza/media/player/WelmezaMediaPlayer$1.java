package cn.welmeza.media.player;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import app.log.LogUtil;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaActionConst;
import cn.welmeza.util.WelmezaEventConst;
import cn.welmeza.util.ModelUtils;

/**
 * Created on the thread that builds the player and bound to that thread's looper. It handles only
 * what == 1024 messages posted by the broadcast receiver, and ignores everything else.
 */
class WelmezaMediaPlayer$1 extends Handler {
    final WelmezaMediaPlayer player;

    WelmezaMediaPlayer$1(WelmezaMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1024:
                // action is compared ignoring case. META_CHANGED and AUDIO_BECOMING_NOISY are
                // taken and dropped without an event.
                String action = msg.getData().getString("action");
                AudioChapter songInfo = (AudioChapter)msg.getData().getSerializable(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO);
                // Stays 0 when the broadcast carried no play state.
                int playState = 0;
                if(msg.getData().containsKey(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE)) {
                    playState = msg.getData().getInt(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE);
                }

                if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_META_CHANGED)) {
                    break;
                }

                if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_PLAYBACK_COMPLETE)) {
                    if(this.player.onPlayerEvent != null) {
                        this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_LIST_COMPLETE, songInfo);
                    }
                    break;
                }

                if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_PLAYSTATE_AUDIO_BECOMING_NOISY)) {
                    break;
                }

                if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_PLAYSTATE_CHANGED)) {
                    // State changes are forwarded only while sService is set.
                    if(this.player.sService != null) {
                        LogUtil.error("☆执行========state", "☆执行========state:" + playState);
                        if(this.player.onPlayerEvent != null) {
                            this.player.onPlayerEvent.onPlayerStateEvent(ModelUtils.getPlayerEventType(playState), songInfo);
                        }
                    }
                    break;
                }

                if(action.equalsIgnoreCase(WelmezaActionConst.BROADCASTRECEIVER_MUSIC_UNINSTALL)) {
                    if(this.player.sService != null) {
                        try {
                            // Pauses only when the service reports it is playing in the
                            // foreground.
                            if(this.player.sService.isPlayingOnTheSurface()) {
                                this.player.sService.pause();
                            }
                            break;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    break;
                }

                if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_PLAYLIST_CHANGED)) {
                    if(this.player.onPlayerEvent != null) {
                        try {
                            // The current chapter comes from the service, not from the broadcast.
                            // A remote failure drops the event.
                            this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_LIST_CURSONG_CHANGED, this.player.sService.getCurrent());
                            break;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_SERVICE_CMD_PROGRESS)) {
                    if(this.player.onPlayerProgress != null) {
                        try {
                            // Time and duration come from the service, while the chapter comes
                            // from the broadcast. A remote failure drops the update.
                            this.player.onPlayerProgress.onProgress(songInfo, this.player.sService.getCurrTime(), this.player.sService.getDuration());
                            break;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                if(action.equalsIgnoreCase(WelmezaActionConst.ACTION_PLAYSTATE_CHAPTER_EVENT)) {
                    msg.getData().getString(WelmezaActionConst.ACTION_SERVICE_KEY_EXTRA);
                    if(this.player.onPlayerEvent != null) {
						LogUtil.error("xxx", "52222222222222222");
                        // Every chapter event is reported as CHAPTER_STATE_FREE_TYPE.
                        this.player.onPlayerEvent.onChapterEvent(WelmezaEventConst.ChapterStateEventType.CHAPTER_STATE_FREE_TYPE, songInfo);
                    }
                }
        }

    }
}
