/*
 * Wraps a WebView that fills the overlay. The overlay's URL is loaded lazily on the first show and
 * never again. pause and resume are forwarded to the web view before the base class reports
 * completion, and the hide and zoom calls of the base class are used unchanged.
 */
package com.ralsavia.folioreader.view.overlays;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.ResultCallback;
import web.WebOverlayData;

/**
 * The view of a web overlay: a web view at the overlay's bounds that loads the overlay's page the
 * first time it is shown, and is paused and resumed with the overlay.
 */
public class WebOverlayView extends BaseOverlay {

    private final WebView webView;
    /**
     * Set on the first show, so later shows only change visibility and keep the page's state.
     */
    private boolean loaded;

    public WebOverlayView(Context context, WebOverlayData data, boolean isLandscape, float zoom) {
        super(context, data, isLandscape, zoom);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes links load inside this view instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show(ResultCallback resultCallback, boolean isHorizontal) {
        if (!loaded) {
            loaded = true;
            // The URL is loaded before the view becomes visible.
            webView.loadUrl(((WebOverlayData) data).getUrl());
        }
        super.show(resultCallback, isHorizontal);
    }

    @Override
    public void pause(ResultCallback resultCallback) {
        webView.onPause();
        super.pause(resultCallback);
    }

    @Override
    public void resume(ResultCallback resultCallback) {
        webView.onResume();
        super.resume(resultCallback);
    }
}
