package com.ralsavia.reader.view;

import com.ralsavia.reader.util.WebAssetResolver;

/**
 * Gives code outside this package access to the
 * package-private URL rewriter of a {@link PPWebView}.
 */
public final class PPWebViewAccessor {

	/**
	 * Lets code outside the package set the rewriter that PPWebView.loadUrl requires.
	 */
	public static void setUrlRewriter(PPWebView view, WebAssetResolver pTrk) {
		view.urlRewriter = pTrk;
	}
}
