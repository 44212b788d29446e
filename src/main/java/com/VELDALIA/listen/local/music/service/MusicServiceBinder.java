package com.VELDALIA.listen.local.music.service;

import android.os.Binder;

/**
 * Lets a bound client obtain the service instance this binder was created with.
 */
public class MusicServiceBinder extends Binder {
	final MusicService service;

	public MusicServiceBinder(MusicService service) {
		super();
		this.service = service;
	}

	/**
	 * Get the services instance
	 * 
	 * @return the bound service
	 */
	public MusicService getService() {
		return service;
	}
}
