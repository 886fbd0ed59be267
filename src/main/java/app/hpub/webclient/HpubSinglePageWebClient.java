/*
 * WebView client for a single hpub page that intercepts link navigation and decides where each URL
 * goes. Base-class handling comes first, and a request for the base URL itself is consumed. Mailto
 * links go to the listener. File URLs become a jump to a page in the book's contents, a video
 * player launch or a browser activity. Remote URLs with a query are routed by their "ref" and
 * "referrer" parameters. The listener is read from the web view once in the constructor. The
 * analytics field must be set through HpubWebClientBinder before the first navigation, because
 * shouldOverrideUrlLoading calls it unconditionally.
 */
package app.hpub.webclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.log.Logger;
import app.reader4.ReaderApplication;
import app.text.StringUtils;
import app.view.IssuePresenter;
import app.webview.WebViewSetup;

import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ImageUrlFormatter;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import reader2.ReaderWebViewClient;

public class HpubSinglePageWebClient extends ReaderWebViewClient {

    public static final String TAG = HpubSinglePageWebClient.class.getSimpleName();
    private final FragmentActivity activity2;
    private HpubWebClientListener listener2;
    private final String issueKey;
    private final String issueId;
    private HpubSinglePageWebView webView;
    private String baseUrl;

    /**
     * Package-private so HpubWebClientBinder can inject it after construction.
     */
    IssuePresenter analytics;

    public HpubSinglePageWebClient(String issueId, String issueKey, HpubSinglePageWebView hpubSinglePageWebView, FragmentActivity activity2, String baseUrl) {
        super(activity2, hpubSinglePageWebView, hpubSinglePageWebView.getContext());
        WebViewSetup.apply(this);
        this.activity2 = activity2;
        this.issueKey = issueKey;
        this.issueId = issueId;
        this.webView = hpubSinglePageWebView;
        this.baseUrl = baseUrl;
        this.listener2 = hpubSinglePageWebView.getListener();
    }

    /**
     * Returns the decoded "referrer" parameter, or null when the query is null, empty or lacks
     * that key.
     */
    private String referrerFromQuery(String query) {
        Map<String, String> queryParameters = parseQuery(query);
        return queryParameters.get("referrer");
    }

    private String referrerFromUrl(URL url) {
        return referrerFromQuery(url.getQuery());
    }

    /**
     * Matches the last path segment against the book's contents, so a path ending in
     * "/pages/p3.html" looks up "p3.html"; -1 means the file is not a book page.
     */
    private int pageIndexOf(Uri uri) {
        final String page = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
        int index = webView.getBookJson().getContents().indexOf(page);
        Log.d(TAG, "Index to load: " + index + ", page: " + page);
        return index;
    }

    /**
     * Splits on "&" and URL-decodes both sides as UTF-8. Pairs without "=" are ignored, pairs that
     * fail to decode are skipped, and a repeated key keeps its last value, so "a=1&b&c=%20x" gives
     * {a=1, c= x}. LinkedHashMap keeps the query's order for buildQueryString.
     */
    private Map<String, String> parseQuery(String query) {
        Map<String, String> queryParameters = new LinkedHashMap<>();
        Log.d(TAG, "URL QUERY RAW: " + query);
        if (query != null && !query.isEmpty()) {
            final String[] queryPairs = query.split("&");
            Log.d(TAG, "URL QUERY PAIRS COUNT: " + queryPairs.length);
            if (queryPairs.length > 0) {
                for (final String queryPair : queryPairs) {
                    Log.d(TAG, "SPLITTING URL QUERY PAIR " + queryPair);
                    final int equalsIndex = queryPair.indexOf("=");
                    if (equalsIndex > -1) {
                        try {
                            final String key = URLDecoder.decode(queryPair.substring(0, equalsIndex), "UTF-8"); // NON-NLS
                            queryParameters.put(key, URLDecoder.decode(queryPair.substring(equalsIndex + 1), "UTF-8"));
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return queryParameters;
    }

    /**
     * Always returns true, so the WebView never loads the PDF itself. Only the in-app referrer
     * value (case-insensitive) opens PPSimplePDFActivity, and any other value sends just the path,
     * without the query, to the listener.
     */
    @Override
    protected boolean openPdf(WebView view, URI uri) {
        String query = uri.getQuery();
        String referrer = referrerFromQuery(query);
        if (referrer != null && !StringUtils.isEmpty(referrer) && referrer.toLowerCase().equals("baker")) { // NON-NLS
            PPSimplePDFActivity.start(activity2, uri.getPath());
        } else {
            listener2.openExternalUrl(uri.getPath());
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ((HpubSinglePageWebView) view).markReady();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Recorded for every navigation attempt, including ones that are later consumed or left to
        // the WebView.
        analytics.saveIssue(new PPIssue(issueId, issueKey), "hpub", "url", null);

        if (super.shouldOverrideUrlLoading(view, url) || url.equals(baseUrl)) {
            return true;
        }
        if (isMailto(url)) {
            listener2.openMailtoUrl(url);
            return true;
        }
        try {
            // java.net.URL rejects unknown protocols with MalformedURLException, and returning
            // false then lets the WebView load the URL itself.
            URL url1 = new URL(url);
            if (url1.getProtocol().equals("file")) {
                return handleFileUrl(url, url1);
            } else {
                return handleRemoteUrl(url, url1);
            }
        } catch (MalformedURLException e) {
            Logger.debug("HPubSinglePageWebClient - URL_DATA " + e.getMessage());
            return false;
        }
    }

    private boolean isMailto(String url) {
        return url.startsWith("mailto:"); // NON-NLS
    }

    /**
     * Removes "ref" from the caller's map, joins the rest as key=value pairs in insertion order,
     * drops the trailing "&" and adds "?". For example {ref=hl, a=1, b=2} gives "?a=1&b=2", and
     * {ref=hl} alone gives "".
     */
    @NonNull
    private String buildQueryString(Map<String, String> queryParameters) {
        String queryString = "";
        queryParameters.remove("ref");
        for (Map.Entry<String, String> param : queryParameters.entrySet()) {
            queryString += param.getKey() + "=" + param.getValue() + "&";
        }
        queryString = queryString.isEmpty() ? queryString : "?" + queryString.substring(0, queryString.length() - 1);
        return queryString;
    }

    private boolean handleFileUrl(final String rawUrl, URL url) {
        Uri uri = Uri.parse(rawUrl);
        // The page lookup runs first, so a file listed in the book's contents jumps to that page
        // even if it also exists on disk.
        final boolean handledInternal = handleInternalPage(uri);
        return handledInternal || handleLocalFile(rawUrl, url, uri);
    }

    private boolean handleInternalPage(Uri uri) {
        final int index = pageIndexOf(uri);
        if (index != -1) {
            String anchor = uri.getFragment();
            listener2.goToPage(index, anchor);
            return true;
        }
        return false;
    }

    private boolean handleLocalFile(String rawUrl, URL url, Uri uri) {
        boolean handled = false;
        // A file that is missing on disk is not handled, so the WebView tries to load it.
        if (new File(url.getPath()).exists()) {
            // URLs accepted by ImageUrlFormatter.isImageUrl are passed to
            // PPFolioVideoPlayerActivity.
            if (ImageUrlFormatter.isImageUrl(rawUrl)) {
                playVideo(uri);
                handled = true;
            } else {
                handled = handleBakerLink(url, uri);
            }
        }
        return handled;
    }

    private void playVideo(Uri uri) {
        // Starts the player from the web view's context rather than activity2.
        final Context context = webView.getContext();
        Intent intent = new Intent(context, PPFolioVideoPlayerActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private boolean handleRemoteUrl(final String rawUrl, URL url) {
        boolean handled = false;
        String query = url.getQuery();
        // URLs without a query are never handled here and load normally in the WebView.
        if (query != null) {
            Map<String, String> queryParameters = parseQuery(query);
            // Short-circuits, so a highlight link never also triggers a referrer action.
            if (handleHighlightLink(queryParameters, rawUrl, query) ||
                    handleReferrerAction(queryParameters, rawUrl, url)) {
                handled = true;
            }
        }
        return handled;
    }

    private boolean handleReferrerAction(Map<String, String> queryParameters, String rawUrl, URL url) {
        String referrer = queryParameters.get("referrer");
        if (StringUtils.isEmpty(referrer)) {
            return false;
        }
        Uri uri = Uri.parse(rawUrl);
        // The match is case-insensitive; an unrecognised referrer returns false and the WebView
        // loads the URL.
        switch (referrer.toLowerCase()) {  // NON-NLS
            case "safari":   // NON-NLS
                // Launches an ACTION_VIEW intent in a new task and then also notifies the listener
                // with the raw URL.
                Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW);
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setData(uri);
                activity2.startActivity(browserIntent);
                listener2.openSafariUrl(rawUrl);
                return true;
            case "header":   // NON-NLS
                openActivity(uri, PPHeaderActivity.class);
                return true;
            case "baker": // NON-NLS
                openActivity(uri, PPBrowserActivity.class);
                return true;
        }
        return false;
    }

    /**
     * Only fires when "ref" equals "hl" in any case. The raw query is swapped for the rebuilt one,
     * so "page.html?ref=hl&a=1" becomes "page.html?a=1".
     */
    private boolean handleHighlightLink(Map<String, String> queryParameters, String rawUrl, String query) {
        String ref = queryParameters.get("ref");
        if (!StringUtils.isEmpty(ref) && ref.toLowerCase().equals("hl")) {
            String queryString = buildQueryString(queryParameters);
            // String.replace needs the exact raw query text, which URL.getQuery returns undecoded.
            final String modifiedUrl = rawUrl.replace("?" + query, queryString);
            listener2.openHighlightUrl(modifiedUrl);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same referrer check as openPdf, but the query is read from the java.net.URL form of the
     * link.
     */
    private boolean handleBakerLink(URL url, Uri uri) {
        String referrer = referrerFromUrl(url);
        if (referrer != null && !StringUtils.isEmpty(referrer) && referrer.toLowerCase().equals("baker")) {
            openActivity(uri, PPBrowserActivity.class);
            return true;
        }
        return false;
    }

    private void openActivity(@NonNull Uri uri, Class activityClass) {
        // With no activity the link still counts as handled by the callers, but nothing is opened.
        if (activity2 == null) {
            return;
        }
        Intent intent = new Intent(activity2, activityClass);
        intent.setData(uri);
        ReaderApplication.startActivityFrom(activity2, intent);
    }

}
