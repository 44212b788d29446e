/*
 * Stores the layout behind the method-free ScrollHost interface.
 */
package com.VELDALIA.listen.view.webview;

class ParentViewRef implements ScrollHost {
	
	final HostCustomParentView parent;
			
	ParentViewRef(HostCustomParentView wsv) {
		this.parent = wsv;
	}
}
