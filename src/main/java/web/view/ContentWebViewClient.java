/*
 * WebViewClient for content pages that routes navigation. A close url finishes the activity or
 * tears down the web view, native and ppbt= urls go to ReaderApplication.openUrlSimple,
 * shareToNative urls open a share chooser, and other non-http urls go to an ACTION_VIEW intent.
 * After each page finishes, it injects webview.js from the web resources directory when that file
 * exists. Each load step is logged under the constructor's tag, or the web view's toString when
 * the tag is empty.
 */
package web.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bridge.BridgeCallback;
import bridge.JsBridge;
import app.log.Logger;
import app.reader4.ReaderApplication;
import com.ralsavia.android.weinmagazinde.R;
import app.text.StringUtils;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.Injector;

import java.io.File;
import java.util.List;

public class ContentWebViewClient extends WebViewClient {

    protected final Activity activity;
    private final JsBridge bridge;
    private final WebView webView;
    private final String pageTag;
    private final boolean closeOnFinish;
    /**
     * Default close action: pauses the web view, loads about:blank and detaches it from its
     * parent. It is posted to the web view, so it runs later from the view's message queue rather
     * than inside shouldOverrideUrlLoading.
     */
    private Runnable reloadTask = new Runnable() {
        public void run() {
            webView.onPause();
            webView.loadUrl("about:blank");
            ViewParent vp = webView.getParent();

            if (vp instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) vp;
                vg.removeView(webView);
            }
        }
    };

    /**
     * @param activity activity hosting the web view
     * @param jsBridge jsbridge instance, may be null
     * @param wv webview
     * @param tag log tag name, the webview's own string when empty
     * @param closeOnFinish whether or not the close url should finish the activity
     */
    public ContentWebViewClient(Activity activity, JsBridge jsBridge, WebView wv, String tag, boolean closeOnFinish) {
        super();
        Injector.registerNotificationListener(this);
        this.activity = activity;
        bridge = jsBridge;
        webView = wv;
        pageTag = StringUtils.isEmpty(tag) ? wv.toString() : tag;
        this.closeOnFinish = closeOnFinish;
    }

    public ContentWebViewClient(Activity activity, JsBridge jsBridge, WebView wv, String tag, boolean closeOnFinish, Runnable runnable) {
        this(activity, jsBridge, wv, tag, closeOnFinish);
        // Replaces the default teardown, so a close url with closeOnFinish off runs the caller's
        // runnable instead.
        reloadTask = runnable;

    }

    private boolean isCloseUrl( String urlStr ){
        boolean isClose = "folioworks://close".equalsIgnoreCase(urlStr);
        Uri uri = Uri.parse(urlStr);

        if ( !isClose && uri.isHierarchical() ){
            List<String> seg = uri.getPathSegments();
            if ( seg.size() >= 3 && "openUrl".equalsIgnoreCase(seg.get(0))){
                isClose = "folioworks://close".equalsIgnoreCase(seg.get(1));
            }
        }

        return isClose;
    }

    private boolean isHttpUrl( String url ){
        Uri uri = Uri.parse(url);

        if ( uri == null )
            return false;

        String scheme = uri.getScheme();
        // Only http and https count, in any letter case. A url with no scheme gives false, so it
        // is sent to openExternal.
        return scheme != null && (
                scheme.equalsIgnoreCase("HTTP") ||
                        scheme.equalsIgnoreCase("HTTPS") );

    }

    private void postReload(){
        webView.post(reloadTask);
    }

    private void shareText( String subject, String text ){

        if(StringUtils.isEmpty(text))
            return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // A null subject falls back to the text. An empty text has already returned above, so no
        // intent is sent.
        if ( subject == null )
            subject = text;

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.ACTIONBAR_SHARE_MENU_ITEM)));

    }

    private boolean openExternal( WebView view, String url ){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        if (i.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(i);
            return true;
        }

        Logger.debug("SPWebViewClient - No Intent available to handle action "+ i.toString());
        // Returns true even when no activity resolves the intent, so the web view never loads a
        // non-http url itself.
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.debug("PPFragmentWebViewClient.onLoadResource - [" + pageTag + "] " + url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished( WebView view, String url){
        Logger.debug("PPFragmentWebViewClient.onPageFinished - [" + pageTag + "] Finished page loading: " + url);
        // Read the file from storage
        String path = FileUtils.getWebResourcesDir() + "/webview.js";

        if ( new File(path).exists() ) {
            String js = FileUtils.readFileAsString( path, "UTF-8");
            // The file's contents run in the finished page through a javascript: url.
            view.loadUrl("javascript:" + js);
        }
        super.onPageFinished(view, url);
        view.resumeTimers();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug("PPFragmentWebViewClient.onPageStarted - [" + pageTag + "] Started page loading: " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.debug("PPFragmentWebViewClient.onReceivedError: [" + pageTag+ "] Error code=" + errorCode + " Description=" + description + " URL=" + failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("PPFragmentWebViewClient.shouldOverrideUrlLoading - [" + pageTag + "] " + url);
        // The checks run in order, so a close url wins over the native and share checks. http and
        // https urls that match none of them fall to the superclass. Returning true keeps the web
        // view from loading the url.
        if (url != null) {
            if (isCloseUrl(url)) {
                // Finishing needs both closeOnFinish and an activity; otherwise reloadTask is
                // posted.
                if ( closeOnFinish && activity != null){
                    activity.finish();
                }
                else {
                    postReload();
                }
                return true;
            } else if (FileUtils.isNativeUrl(url) || url.contains("ppbt=")){
                if ( bridge != null )
                    bridge.setCallback( new BridgeCallback( bridge ));
                if ( activity != null )
                    ReaderApplication.openUrlSimple(activity, url);
                return true;
            }
            else if ( url.contains("shareToNative") ) {
                String title = FileUtils.getUrlParam(url,"title");
                String text = FileUtils.getUrlParam(url,"url");
                shareText(title, text);
                return true;
            } else if ( !isHttpUrl(url) ){
                return openExternal(view, url);
            }
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

}
