/*
 * A WebView whose two constructors both run initWebView, which registers the view with Injector
 * and applies the reader's settings. loadUrl passes each URL through the optional rewriter, which
 * PPWebViewAccessor sets, and hands the result to WebView. Scroll changes go to a listener set
 * through setOnScrollChangedListener. On devices older than KitKat, each touch event schedules a
 * delayed redraw of hardware-layered content.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.config.AppConfiguration;
import app.log.Logger;

import com.ralsavia.reader.util.Injector;
import com.ralsavia.reader.util.ViewLayoutListener;
import com.ralsavia.reader.util.WebAssetResolver;

/**
 * A {@link WebView} with the reader's default settings,
 * an optional URL rewriter and a scroll-change listener.
 */
public class PPWebView extends WebView {

	private ViewLayoutListener scrollListener;
	
	/**
	 * Package-private so PPWebViewAccessor can set it; while it is null, loadUrl loads URLs
	 * without rewriting them.
	 */
	WebAssetResolver urlRewriter;

	public PPWebView(Context context) {
		super(context);
		initWebView();
	}

	public PPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView();
	}

	/**
	 * Initializes the receiver.
	 */
	private void initWebView() {

		// Runs before any setting below, so the view is registered even if configuring it throws.
		Injector.registerWebView(this);
		
		WebSettings ws = getSettings();

		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setSaveFormData(false);
		ws.setSavePassword(false);
		ws.setDatabaseEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setGeolocationEnabled(true);
		ws.setAppCacheEnabled(true);
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
		ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
		
		// Zoom is off unless the app configuration turns this flag on.
		if (AppConfiguration.getInstance().getBoolean("enable-folio-webview-zoom")) {
			ws.setBuiltInZoomControls(true);	
		}
		
		// Hides the on-screen zoom buttons, so pinch zoom (when enabled above) works without them.
		ws.setDisplayZoomControls(false);
		
		// file:// access restrictions
		int sdk = Build.VERSION.SDK_INT;
		// setAllowUniversalAccessFromFileURLs exists from API 16 and setAcceptThirdPartyCookies
		// from API 21, hence the nested version checks.
		if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
			ws.setAllowUniversalAccessFromFileURLs(false);
			// Allow third party cookies
			if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptThirdPartyCookies(this, true);
			}
		}
		
		Logger.debug( "PPWebView.initWebView - created webView [ " +  ws.getUserAgentString() + " ]");

	}
	
	// Rewrites the URL before loading it; on failure the load is retried from the message queue.
	@Override
	public void loadUrl(String url) {
		try {
			if (urlRewriter != null) {
				url = urlRewriter.rewriteUrl(url);
			}
			super.loadUrl(url);
		} catch (RuntimeException exc) {
			// Posts the URL held at the moment of failure; the retry goes back through this
			// method, so the rewriter runs on it again.
			post(new UrlLoadTask(this, url));
		}
	}
	
	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		if (scrollListener != null) {
			scrollListener.onLayoutChanged(this, left, top, oldLeft, oldTop);
		}
	}

	// Redraws hardware-layered content after touches on pre-KitKat devices.
	private final Runnable layerInvalidator = new Runnable() {
	    @Override
	    public void run() {
	        // Views that are not on a hardware layer are left alone.
	        if(getLayerType() == View.LAYER_TYPE_HARDWARE) {
	            invalidate();
	        }
	    }
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
	        // postDelayed does not merge posts, so one gesture queues a redraw 100 ms after each
	        // of its events.
	        postDelayed(layerInvalidator, 100);
	    }
		return super.onTouchEvent(event);
	}

	public void setOnScrollChangedListener(ViewLayoutListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
	private static class UrlLoadTask implements Runnable {
		
		private PPWebView webView;
		private String url;

		@Override
		public void run() {
			if (webView != null) {
				webView.loadUrl(url);
			}
		}

		private UrlLoadTask(PPWebView webView, String url) {
			this.webView = webView;
			this.url = url;
		}	
	}
}
