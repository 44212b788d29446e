/*
 * The two UI play states that choose the button and notification icons.
 */
package com.VELDALIA.listen.local;

enum PlayState {
	Pause, Playing;
}
