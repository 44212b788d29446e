package cn.welmeza.media.player;

/**
 * The media button receiver's registration, as WelmezaMediaService calls it. The service creates
 * none (initMediaButtonHelper leaves its field null), so nothing is registered through it.
 */
public class MediaButtonHelper {

	public void registerMediaButtonEventReceiver() {
	}

	public void unregisterMediaButtonEventReceiver() {
	}
}
