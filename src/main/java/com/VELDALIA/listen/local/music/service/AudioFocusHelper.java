package com.VELDALIA.listen.local.music.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons music-stream audio focus through AudioManager and turns system focus
 * changes into FocusCallback calls. A gain calls onFocusGained. A permanent or transient loss
 * calls onFocusLost(false), and a duckable transient loss calls onFocusLost(true).
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener
{
	AudioManager audioManager;
	FocusCallback listener;

	public AudioFocusHelper(Context ctx, FocusCallback callback)
	{
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		listener = callback;
	}

	public boolean requestFocus()
	{
		// True only when the request is granted; MusicService marks itself Focused only then.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
				audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
	}

	public boolean abandonFocus()
	{
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange)
	{
		// A null callback, or any change other than the four handled here, is ignored.
		if (listener != null)
		{
			switch (focusChange)
			{
			case AudioManager.AUDIOFOCUS_GAIN:
				listener.onFocusGained();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				listener.onFocusLost(false);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				listener.onFocusLost(false);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// Lost focus for a short time, but it's ok to keep playing
				// at an attenuated level
				listener.onFocusLost(true);
				break;
			}
		}
	}
}
