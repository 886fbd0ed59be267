/*
 * Routes a WebView's resource loads and link clicks. Every resource request goes to the
 * WebAssetResolver's asset loader. Each URL load is checked in order against the Navigator, the
 * navto: and goto: prefixes, and a .pdf path, then falls back to default WebViewClient handling.
 * resourceInterceptor and urlHandler are package fields set after construction, for instance
 * through ReaderWebViewClientSetters. Both must be non-null before the WebView loads anything.
 */
package reader2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.util.WebAssetResolver;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import java.net.URI;
import java.net.URISyntaxException;

import app.navigation.Navigator;

public class ReaderWebViewClient extends WebViewClient {
    WebAssetResolver resourceInterceptor; //injected
    private FragmentActivity activity;

    private LinkClickListener listener;
    Navigator urlHandler;

    private Context context;
    public ReaderWebViewClient(FragmentActivity activity, LinkClickListener listener, Context context) {
        // Runs before the fields below are assigned, so ReaderDispatcher sees activity, listener
        // and context still null.
        ReaderDispatcher.dispatchDisplay(this);
        this.activity = activity;
        this.listener = listener;
        this.context = context;
    }

    private boolean isNavigationUrl(String url) {
        // The prefix checks are case-sensitive.
        return url.startsWith("navto:") || url.startsWith("goto:");
    }
    /**
     * Matches only a lowercase .pdf suffix.
     */
    private boolean isPdfUrl(String url) {
        return url.endsWith(".pdf");
    }
    /**
     * Passes only the URI path to the PDF activity, dropping scheme, host and query. Always
     * reports the load as handled.
     */
    protected boolean openPdf(WebView view, URI uri) {
        PPSimplePDFActivity.start(context, uri.getPath());
        return true;
    }

    /**
     * The API 21+ variant. Both overloads delegate to the same asset loader, and a null result
     * lets the WebView load the request itself.
     */
    @Override
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return resourceInterceptor.getAssetLoader().shouldInterceptRequest(request.getUrl());
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return resourceInterceptor.getAssetLoader().shouldInterceptRequest(Uri.parse(url));
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The Navigator is checked first, so a navto: or .pdf URL that it handles never reaches
        // the checks below.
        if (urlHandler.handleUrl(activity, url)) {
            return true;
        }

		if (isNavigationUrl(url)) {
            // Navigation links go to the listener as not external and forced.
            listener.onLinkClicked(url, false, true);
			return true;
		}
        try {
            URI uri = new URI(url);
            // Checks only the path, so query strings do not hide the .pdf suffix. A URI with no
            // path falls through to default loading.
            if (uri.getPath() != null && isPdfUrl(uri.getPath())) {
                return openPdf(view, uri);
            }
        } catch (URISyntaxException e) {
            // An unparsable URL is logged and left to default loading.
            e.printStackTrace();
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
