/*
 * Supplies a WebView as the refreshable view of PullToRefreshBase and reports when that WebView is
 * scrolled to its top or bottom so a pull may begin. After the base constructor, each constructor
 * installs a refresh listener and a chrome client that both hold this view. createWebView sets the
 * layer type and blocks long clicks.
 */
package com.VELDALIA.listen.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase {

	public PullToRefreshWebView(Context context) {
		super(context);
		setOnRefreshListener(refreshListener);
		((WebView) refreshableView).setWebChromeClient(chromeClient);
	}

	public PullToRefreshWebView(Context context, int mode) {
		super(context, mode);
		setOnRefreshListener(refreshListener);
		((WebView) refreshableView).setWebChromeClient(chromeClient);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(refreshListener);
		((WebView) refreshableView).setWebChromeClient(chromeClient);
	}
	
	/**
	 * Instance initializers run after super() returns and before the rest of each constructor, so
	 * both objects exist when the constructors install them.
	 */
	private final WebViewRefreshListener refreshListener = new WebViewRefreshHandler(PullToRefreshWebView.this);
	private final WebChromeClient chromeClient = new WebViewChromeClient(PullToRefreshWebView.this);

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createWebView(context, attrs);
	}
	
	/**
	 * Exact, case-sensitive match over the whole array; model must be non-null because equals is
	 * called on it.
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
	
    @SuppressLint("NewApi")
	protected WebView createWebView(Context context, AttributeSet attrs) {
        WebView webView = new WebView(context,attrs);
        
        // List of Device Model Number : Use hardware rendering.
        String models[] = {"SM-N900", "GT-N7100"};
        
        // Build.VERSION.SDK is the API level as a string, and setLayerType needs level 11.
        // Software layering is set first and replaced by hardware only for the listed models.
        if ( Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK) >= 11) {
           
        	// If normal build , use software rendering
        	webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            
           // Using hardware rendering 
            if(containsModel(models, Build.MODEL) == true){
            	 webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            }
        }
      //Disable long click
       
      webView.setOnLongClickListener(new View.OnLongClickListener() {
                                                @Override
                          public boolean onLongClick(View v) {
                            return true;
                          }
                        });
        return webView;
    }
    
	@Override
	protected boolean isReadyForPullDown() {
		return ((WebView) refreshableView).getScrollY() == 0;
	}

	/**
	 * At the bottom once the scroll offset reaches the scaled content height minus view height.
	 */
	@Override
	protected boolean isReadyForPullUp() {
		// Example: content height 800 at scale 2 is 1600 px; with a 700 px view, the WebView is
		// ready at scrollY 900.
		return ((WebView) refreshableView).getScrollY() >= (((WebView) refreshableView).getContentHeight()
				* ((WebView) refreshableView).getScale() - ((WebView) refreshableView)
				.getHeight());
	}

}
