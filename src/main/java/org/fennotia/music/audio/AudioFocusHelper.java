/*
 * Wraps the platform audio focus calls for the music stream and turns focus changes into calls on
 * an AudioFocusListener. requestFocus and abandonFocus register or unregister this object with
 * AudioManager, so later changes arrive at onAudioFocusChange. That method logs the code, maps a
 * gain to onGainedAudioFocus, and maps each loss kind to onLostAudioFocus, passing true only for
 * the can-duck loss.
 */
package org.fennotia.music.audio;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

// Wrapper for Android's audio focus: calls back the given audio focus listener
// whenenver an audio focus change happens.
public  class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	AudioManager audioManager;
	AudioFocusListener listener;
	public AudioFocusHelper(Context ctx,AudioFocusListener listener) {
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
	}
	/**
	 * Returns true only when the result equals the granted constant; callers keep their own focus
	 * state from this answer.
	 */
	public boolean requestFocus() {
	    return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
	        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
	        AudioManager.AUDIOFOCUS_GAIN);
	}
	public boolean abandonFocus() {
	    return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
	        audioManager.abandonAudioFocus(this);
	}
	@Override
	public void onAudioFocusChange(int focusChange) {
	       Log.e("AudioFocusHelper",new StringBuilder().append(focusChange).append(" onAudioFocusChange").toString() );        
	        // With a null listener, changes are only logged; codes not matched below are ignored.
	        if (this.listener != null) {
	            switch (focusChange) {
	            case AudioManager.AUDIOFOCUS_LOSS:
	                listener.onLostAudioFocus(false);
	                break;
	            case AudioManager.AUDIOFOCUS_GAIN:
	                listener.onGainedAudioFocus();
	                break;
	            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
	                listener.onLostAudioFocus(true);
	                break;
	            // A transient loss is reported the same way as a permanent one, so the listener
	            // stops playback rather than ducking.
	            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	                listener.onLostAudioFocus(false);
	                break;
	            }
	        }
	}

}
