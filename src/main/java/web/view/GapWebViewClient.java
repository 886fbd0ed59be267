package web.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.reader4.ReaderApplication;
import app.reader5.BaseWebViewActivity;
import app.reader5.HeaderWebActivity;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.Injector;

import java.io.ByteArrayInputStream;
import java.io.File;

public class GapWebViewClient extends WebViewClient {

    private final HeaderWebActivity host;

    /**
     * The web view argument is not kept; only the host activity is stored.
     */
    public GapWebViewClient(HeaderWebActivity activity, WebView v) {
        super();
        Injector.registerSyncListener(this);
        host = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url){

        super.onPageFinished(view, url);

        if (host.getProgressBar() != null ){
            host.getProgressBar().setVisibility(View.GONE);
        }

        // Read the file from storage
        String path = FileUtils.getWebResourcesDir() + "/webview.js";

        if ( new File(path).exists() ) {
            String js = FileUtils.readFileAsString( path, "UTF-8");
            view.loadUrl("javascript:" + js);
        }

        view.resumeTimers();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("Folioworks", "PPWebActivity.onPageStarted - " + url);
        if (host.getProgressBar() != null ){
            host.getProgressBar().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        Log.e("Folioworks", "PPWebActivity.GapViewClient.onReceivedError: Error code=" + errorCode + " Description=" + description + " URL=" + failingUrl);

        // BaseWebViewActivity hosts are skipped here. For other hosts, the progress bar is hidden
        // on the UI thread.
        if (!(host instanceof BaseWebViewActivity) &&
                host.getProgressBar() != null ){
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.getProgressBar().setVisibility(View.GONE);
                }
            });
        }
    }

    @SuppressWarnings({ "NullableProblems", "deprecation" })
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = super.shouldInterceptRequest(view, url);

        Uri uri = Uri.parse(url);

        if (host instanceof BaseWebViewActivity &&
                !ReaderApplication.getApp().isConnected()
                && uri.getScheme().equalsIgnoreCase("http")
                && !uri.getHost().equalsIgnoreCase("127.0.0.1") ) {

            try {

                // Below Honeycomb, the superclass response is kept even when offline.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    response = new WebResourceResponse("text/html", "UTF-8",
                            new ByteArrayInputStream(
                                    "".getBytes("UTF-8")
                            ));
                }
            } catch (Exception e) {
                Log.w("Folioworks", String.format("PPWebActivity.GapViewClient.shouldInterceptRequest: Error overriding resource response: %s", "UTF-8"), e);
            }
        }

        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading( WebView view, String url){

        Log.d("Folioworks", "PPWebActivity.shouldOverrideUrlLoading - " + url);

        // Defaults to true, so the close and native branches both stop the web view from loading
        // the url. Only other urls defer to the superclass, and a null url returns false.
        boolean override = true;
        if (url != null) {
            if ("folioworks://close".equalsIgnoreCase(url)) {
                host.finish();
            } else if (FileUtils.isNativeUrl(url) || url.contains("ppbt=")){
                ReaderApplication.openUrlSimple(host, url);
            } else {
                override = super.shouldOverrideUrlLoading(view, url);
            }
        }
        else {
            override = false;
        }

        return override;
    }

}
