package cn.welmeza.media.player;

import org.fennotia.music.listener.BufferSizeListener;

class WelmezaMediaPlayer$3 implements BufferSizeListener {
    final WelmezaMediaPlayer player;

    WelmezaMediaPlayer$3(WelmezaMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferSize(int bufferSize) {
        this.player.bufferSize = bufferSize;
        if(this.player.mBufferListener != null) {
            this.player.mBufferListener.onBufferSize(bufferSize);
        }

    }
}
