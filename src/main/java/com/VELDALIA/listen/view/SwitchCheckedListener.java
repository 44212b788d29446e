/*
 * Callback for a SwitchButton whose checked state changes, giving the new state.
 */
package com.VELDALIA.listen.view;

public abstract interface SwitchCheckedListener {
	public abstract void onCheckedChanged(SwitchButton switchButton, boolean on);
}
