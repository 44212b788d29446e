/*
 * Callback the layout invokes once when a released pull starts refreshing.
 */
package com.VELDALIA.listen.view.webview;

public interface RefreshListener {
	public void onRefresh();
}
