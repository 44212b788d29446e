package cn.welmeza.media.player;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import cn.welmeza.MediaButtonIntentReceiver;

/**
 * Registers cn.welmeza.MediaButtonIntentReceiver as the receiver of media button events.
 */
public class MediaButtonHelper {
	private AudioManager mAudioManager;
	private ComponentName mReceiver;

	public MediaButtonHelper(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mReceiver = new ComponentName(context, MediaButtonIntentReceiver.class);
	}

	public void registerMediaButtonEventReceiver() {
		mAudioManager.registerMediaButtonEventReceiver(mReceiver);
	}

	public void unregisterMediaButtonEventReceiver() {
		mAudioManager.unregisterMediaButtonEventReceiver(mReceiver);
	}
}
