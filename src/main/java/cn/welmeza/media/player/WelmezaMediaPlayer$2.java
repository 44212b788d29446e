package cn.welmeza.media.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaActionConst;

/**
 * Packs a broadcast's action, chapter and optional extras into a what-1024 Message, so the handler
 * processes it on its own looper thread.
 */
class WelmezaMediaPlayer$2 extends BroadcastReceiver {
    final WelmezaMediaPlayer player;

    WelmezaMediaPlayer$2(WelmezaMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AudioChapter songInfo = (AudioChapter)intent.getSerializableExtra(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO);
        Message msg = new Message();
        msg.what = 1024;
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putSerializable(WelmezaActionConst.ACTION_SERVICE_KEY_SONGINFO, songInfo);
        // The play state is copied only when present, so the handler can fall back to 0 when it is
        // absent.
        if(intent.hasExtra(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE)) {
            bundle.putInt(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE, intent.getIntExtra(WelmezaActionConst.ACTION_SERVICE_KEY_PLAY_STATE, 3));
        }

        if(intent.hasExtra(WelmezaActionConst.ACTION_SERVICE_KEY_EXTRA)) {
            bundle.putString(WelmezaActionConst.ACTION_SERVICE_KEY_EXTRA, intent.getStringExtra(WelmezaActionConst.ACTION_SERVICE_KEY_EXTRA));
        }

        msg.setData(bundle);
        this.player.handler.sendMessage(msg);
    }
}
