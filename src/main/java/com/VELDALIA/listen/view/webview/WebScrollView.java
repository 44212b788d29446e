/*
 * Builds a vertical scroll view holding a fixed-height BannerSlideView above a WebView, so the
 * banner scrolls away with the page. HostCustomParentView reads both through the getters and
 * checks this view's scroll to decide when a pull from the top may start. While a finger is on the
 * WebView, a touch listener asks this view, and through it its ancestors, not to intercept until
 * the finger lifts.
 */
package com.VELDALIA.listen.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class WebScrollView extends ScrollView {
	
	private GestureDetector gestureDetector;
	
	protected BannerSlideView bannerSlideView;
	
	private WebView webView;
	LinearLayout contentLayout;
			
	public WebScrollView(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		bannerSlideView = new BannerSlideView(context);
		webView = new WebView(context);
	     
	    // List of Device Model Number : Use hardware rendering.
	    String models[] = {"SM-N900", "GT-N7100"};
	        
	    // The layer type is set on this scroll view, not on the WebView: software first, then
	    // hardware for the listed models.
	    if ( Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK) >= 11) {
	           
	        // If normal build , use software rendering
	    	this.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	            
	        // Using hardware rendering 
	        if(containsModel(models, Build.MODEL) == true){
	        	 this.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
	        }
	    }  
		
		webView.setFocusable(false);
		
		
		//Disable long click
		webView.setOnLongClickListener(new WebLongClickBlocker(WebScrollView.this));
		contentLayout.addView(bannerSlideView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BannerSlideView.bannerHeight));
		contentLayout.addView(webView,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		this.addView(contentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));		
		gestureDetector = new GestureDetector(context,new WebGestureListener(WebScrollView.this));
		this.setFadingEdgeLength(0);
		webView.setOnTouchListener(new WebTouchListener(WebScrollView.this));
	}
	
	/**
	 * Same exact-match scan as in PullToRefreshWebView; model must be non-null.
	 */
	boolean containsModel(String[] Arr, String model) {
		boolean isTheModel = false;
		for (String str : Arr) {
			if (model.equals(str)) {
				isTheModel = true;
			}
		}
		return isTheModel;
	}

	public BannerSlideView getBannerSlideView() {
		return bannerSlideView;
	}
	
	public WebView getWebview() {
		return webView;
	}
}
