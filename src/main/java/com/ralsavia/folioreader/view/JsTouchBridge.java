package com.ralsavia.folioreader.view;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * A bridge object to be attached to a {@link android.webkit.WebView}
 * in order to manage touch interceptions on javascript-based components.
 * When such a component is touched, the parent of the web view is asked
 * not to intercept the touch events.
 */
public class JsTouchBridge {
	
	private WebView webView;
	/**
	 * The name must match the global the script calls, so both come from this one field.
	 */
	private String bridgeName = "WebAssetViewTouchInterface";
	/**
	 * It binds touchstart on '.slick-track' and asks the parent not to intercept only when the
	 * track has more than one child.
	 */
	private final String touchScript = "javascript:$('.slick-track').bind('touchstart', function(event){if ($('.slick-track').children().length > 1)" 
			+ bridgeName + ".handleTouchStart();});";
	
	public JsTouchBridge(WebView port) {
		webView = port;
	}

	public String getTouchScript() {
		return touchScript;	
	}
	/**
	 * @return the name of this bridge to be used
	 * 		   as reference from the javascript context.
	 */
	public String getBridgeName() {
		return bridgeName;
	}
	
	/**
	 * Interception for javascript-based components.
	 */
	@JavascriptInterface
	public void handleTouchStart() {
		webView.getParent().requestDisallowInterceptTouchEvent(true);
	}
}
