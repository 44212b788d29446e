package cn.welmeza.media.player;

import cn.welmeza.util.WelmezaEventConst;

import org.fennotia.music.audio.AudioFocusListener;

/**
 * Any playing-state check goes through getState, so it follows the active backend.
 */
class WelmezaMediaPlayer$AudioFocusListener implements AudioFocusListener {
    final WelmezaMediaPlayer player;
    private boolean pausedByFocusLoss;

    WelmezaMediaPlayer$AudioFocusListener(WelmezaMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onGainedAudioFocus() {
        if(this.pausedByFocusLoss || this.player.getState().equals(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY)) {
            this.pausedByFocusLoss = false;
            this.player.resume();
        }

    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        // A loss that cannot duck pauses playback. A duckable loss keeps playing, calling resume
        // only when the state already reads playing.
        if(!canDuck) {
            if(this.player.getState().equals(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY)) {
                this.player.pause();
                this.pausedByFocusLoss = true;
            }
        } else if(this.player.getState().equals(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY)) {
            this.player.resume();
        }

    }
}
