package com.ralsavia.hpubreader.hpub.view.component;

import android.content.Context;
import android.webkit.WebView;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.util.WebAssetResolver;

import app.hpub.webclient.HpubWebClientListener;
import app.webview.WebViewSetup;
import reader2.LinkClickListener;

/**
 * Web view of one page of an hpub issue. It knows the book (to map links to pages) and the
 * listener its web client reports page and link requests to; the hpub component gives it the
 * resolver of local assets (HpubWebViewBinder).
 */
public class HpubSinglePageWebView extends WebView implements LinkClickListener {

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
     * Navigation links of the page ("navto:" or "goto:" followed by a page of the book, with an
     * optional #anchor) go to that page through the listener; a page not in the book is ignored.
     */
    @Override
    public void onLinkClicked(String url, boolean isExternal, boolean forceOpening) {
        String target = url.substring(url.indexOf(':') + 1);
        String anchor = null;
        int hash = target.indexOf('#');
        if (hash != -1) {
            anchor = target.substring(hash + 1);
            target = target.substring(0, hash);
        }
        String page = target.substring(target.lastIndexOf('/') + 1);
        int index = bookJson.getContents().indexOf(page);
        if (index != -1 && listener != null) {
            listener.goToPage(index, anchor);
        }
    }

    /**
     * Called by the web client once the page has finished loading.
     */
    public void markReady() {
        ready = true;
    }
}
