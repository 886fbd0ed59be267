package com.ralsavia.hpubreader.hpub.view.activity;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.reader.util.WebAssetResolver;

import app.webview.WebViewSetup;

/**
 * Shows a page of an hpub issue as a modal screen: the page URL comes in the intent extra "url",
 * and the local files are served through the injected asset resolver.
 */
public class HpubModalActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "url";

    WebAssetResolver modalLoaderHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewSetup.inject(this);

        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return modalLoaderHelper.getAssetLoader().shouldInterceptRequest(request.getUrl());
            }
        });
        setContentView(webView);

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(modalLoaderHelper.rewriteUrl(url));
        }
    }
}
