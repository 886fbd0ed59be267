/*
 * Sets the two package-private collaborators of ReaderWebViewClient, the resource interceptor and
 * the URL handler. Both need setting before the client handles any request.
 */
package reader2;

import com.ralsavia.reader.util.WebAssetResolver;

import app.navigation.Navigator;

public final class ReaderWebViewClientSetters {
    public static void setResourceInterceptor(ReaderWebViewClient webViewClient, WebAssetResolver resourceInterceptor) {
        webViewClient.resourceInterceptor = resourceInterceptor;
    }
    public static void setUrlHandler(ReaderWebViewClient webViewClient, Navigator urlHandler) {
        webViewClient.urlHandler = urlHandler;
    }
}
