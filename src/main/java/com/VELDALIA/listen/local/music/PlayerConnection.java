/*
 * Completes the controller's binding. On connect it takes MusicService from the binder and
 * installs the event relay and the boundary toast listeners on it. On disconnect it nulls the
 * controller's service reference, so the calls that use the service need a live connection.
 */
package com.VELDALIA.listen.local.music;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.log.LogUtil;

import com.VELDALIA.listen.local.music.service.MusicServiceBinder;

class PlayerConnection implements ServiceConnection{
	
	final PlaybackController controller;
	
	PlayerConnection(PlaybackController playbackController) {
		this.controller = playbackController;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		controller.service = ((MusicServiceBinder) service).getService();
		// Installed here because the service object first becomes reachable at this point.
		controller.service.setListener(new PlaybackEventListener(controller));
		controller.service.setBoundaryListener(new BoundaryToastListener(controller));
		LogUtil.error(controller.tag, "onServiceConnected----------------->");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		controller.service = null;
	}
	
}
