package com.ralsavia.hpubreader.hpub.view.component;

import android.content.Context;
import android.webkit.WebView;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.util.WebAssetResolver;

import app.fenronor.webclient.HpubWebClientListener;
import app.webview.WebViewSetup;

/**
 * Web view of one page of an hpub issue. It knows the book (to map links to pages) and the
 * listener its web client reports page and link requests to; the hpub component gives it the
 * resolver of local assets (HpubWebViewBinder).
 */
public class HpubSinglePageWebView extends WebView {

    WebAssetResolver modalLoaderHelper;

    private final BookJson bookJson;
    private final HpubWebClientListener listener;
    private boolean ready;

    public HpubSinglePageWebView(Context context, BookJson bookJson, HpubWebClientListener listener) {
        super(context);
        this.bookJson = bookJson;
        this.listener = listener;
        WebViewSetup.inject(this);
    }

    public BookJson getBookJson() {
        return bookJson;
    }

    public HpubWebClientListener getListener() {
        return listener;
    }

    /**
     * Called by the web client once the page has finished loading.
     */
    public void markReady() {
        ready = true;
    }
}
