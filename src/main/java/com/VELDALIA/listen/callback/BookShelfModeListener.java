package com.VELDALIA.listen.callback;

/**
 * Told when the selection/edit mode of a list changes; the int is the new state.
 */
public interface BookShelfModeListener {
	void onModeChanged(int mode);
}
