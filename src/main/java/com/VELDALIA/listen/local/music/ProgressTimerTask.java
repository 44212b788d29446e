package com.VELDALIA.listen.local.music;

import java.util.TimerTask;

/**
 * On each tick while the controller's playing flag is set, advances position by 1000 ms, matching
 * the one-second schedule, and reports duration and position to any listener.
 */
class ProgressTimerTask extends TimerTask {
	
	final PlaybackController controller;
	
	ProgressTimerTask(PlaybackController playbackController) {
		this.controller = playbackController;
	}

	@Override
	public void run() {
		if(controller.playing){
	        controller.position +=1000;
	        if(controller.progressListener != null) {
	        	controller.progressListener.onProgress(controller.duration, controller.position);
	        }			
		}
	}
}
