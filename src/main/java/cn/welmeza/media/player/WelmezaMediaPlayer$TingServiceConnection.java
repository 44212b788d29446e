package cn.welmeza.media.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.fennotia.music.service.ServiceBinder;

class WelmezaMediaPlayer$TingServiceConnection implements ServiceConnection {
    final WelmezaMediaPlayer player;

    WelmezaMediaPlayer$TingServiceConnection(WelmezaMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service reference is cleared. controller keeps its old TingControl.
        this.player.mServiceTing = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast to ServiceBinder. The TingControl is created here, and the three
        // listeners are attached again on every connect.
        this.player.mServiceTing = ((ServiceBinder)binder).getService();
        this.player.controller = new TingControl(this.player.mContext, this.player.mServiceTing);
        this.player.mServiceTing.setStateListener(this.player.playerEventListener);
        this.player.mServiceTing.setProgressListener(this.player.playerProgressListener);
        this.player.mServiceTing.setBufferSizeListener(this.player.bufferCacheListener);
    }
}
