/*
 * Contract that pairs a URL rewrite with the WebViewAssetLoader serving the rewritten URLs.
 */
package com.ralsavia.reader.util;

import androidx.webkit.WebViewAssetLoader;

public interface WebAssetResolver {
    public String rewriteUrl(String url);

    public WebViewAssetLoader getAssetLoader();
}
