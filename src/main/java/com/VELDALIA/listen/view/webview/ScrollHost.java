/*
 * Marker interface with no methods; ParentViewRef implements it.
 */
package com.VELDALIA.listen.view.webview;

public interface ScrollHost {

}
