package cn.welmeza.media.player;

import cn.welmeza.media.hybrid.Hybrid;

import org.fennotia.music.listener.ProgressListener;

class WelmezaMediaPlayer$4 implements ProgressListener {
    final WelmezaMediaPlayer player;

    WelmezaMediaPlayer$4(WelmezaMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onProgress(int duration, int position) {
        if(this.player.onPlayerProgress != null) {
            this.player.onPlayerProgress.onProgress(Hybrid.getCurrentChapter(this.player.controller.getPlayAudio()), position, duration);
        }
    }
}
