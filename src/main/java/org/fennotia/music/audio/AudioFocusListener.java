package org.fennotia.music.audio;

/**
 * AudioFocusHelper calls these only when it was given a non-null listener.
 */
public interface AudioFocusListener {
	/** * This method will be called when the application gains audio focus. */
	public void onGainedAudioFocus();


	/**
	 * This method will be called when the application loses audio focus.
	 * 
	 * @param canDuck
	 *            If true, your application is allowed to keep playing music at a
	 *            reduced volume ("duck"). If false, you need to stop playback
	 *            completely.
	 */
	public void onLostAudioFocus(boolean canDuck);
}
