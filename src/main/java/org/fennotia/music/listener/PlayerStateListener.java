/*
 * Receives player state events with either a URL or error text as the message.
 */
package org.fennotia.music.listener;

import org.fennotia.music.util.PlayerState;

public interface PlayerStateListener {
	public void onPlayerStateEvent(PlayerState state,String message);
}
