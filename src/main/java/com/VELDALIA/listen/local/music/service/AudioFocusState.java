package com.VELDALIA.listen.local.music.service;

/**
 * Audio focus levels tracked by MusicService: none, duckable, or full.
 */
enum AudioFocusState{
	NoFocusNoDuck,
	NoFocusCanDuck,
	Focused
}
