package com.VELDALIA.listen.local.music.service;

/**
 * Receives focus changes; canDuck means playback may continue at reduced volume.
 */
public interface FocusCallback
{
	public void onFocusGained();
	public void onFocusLost(boolean canDuck);
}
