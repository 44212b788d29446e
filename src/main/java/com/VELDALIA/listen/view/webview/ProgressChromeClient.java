/*
 * Ends a pull-to-refresh once the WebView reports full progress: at 100 it asks the layout to
 * reset if not idle.
 */
package com.VELDALIA.listen.view.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final HostCustomParentView parent;
	
	ProgressChromeClient(HostCustomParentView parent) {
		this.parent = parent;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			this.parent.resetIfNeeded();
		}
	}
}
