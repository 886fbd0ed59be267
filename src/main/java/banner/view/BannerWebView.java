/*
 * Web view that shows one banner url. On construction it runs the url through ParamsReplacer,
 * turns on JavaScript, DOM storage and caching, and loads the url when the device is online or
 * when the same url was recorded for this index before. Loaded urls are recorded in private
 * SharedPreferences keyed by index. Focus changes and link clicks report to the IssuePresenter,
 * and link clicks also open an ACTION_VIEW intent.
 */
package banner.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.view.IssuePresenter;
import app.bootstrap.Injector;
import app.text.StringUtils;
import b9.ProgressWebViewClient;

import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.ParamsReplacer;

import java.io.File;

public class BannerWebView extends WebView {

    /**
     * Set from outside the class; BannerWebViewHelper writes it directly. Focus changes and link
     * clicks call it, so it must be set before they fire.
     */
    IssuePresenter analytics;

    private String url = "";
    private int index = 0;

    public BannerWebView(Context context, String url) {
        this(context, url, 0);
    }

    public BannerWebView(Context context, String url, int index) {
        super(context);

        this.url = ParamsReplacer.replaceIn(url);
        this.index = index;
        loadBanner();
    }

    private void configureSettings() {
        // This mode stays only if the cache directory can't be found or made. Otherwise
        // LOAD_DEFAULT below replaces it.
        this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setJavaScriptEnabled(true);

        File dir = new File(getContext().getFilesDir().getAbsolutePath() + "/NewsstandBannersPagerAdapter/cachedUrls/");
        if (dir.exists() || dir.mkdirs()) {
            this.getSettings().setAppCachePath(dir.getPath());
            this.getSettings().setAllowFileAccess(true);
            this.getSettings().setAppCacheEnabled(true);
            this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    private void loadBanner() {
        Injector.injectBannerWebView(this);

        configureSettings();

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        boolean isOnline = isOnline();
        boolean isCachedUrl = isCachedUrl(index, url);
        // When offline with no matching record, the banner url is not loaded, and no web view
        // client or focus listener is set.
        if (!isOnline && !isCachedUrl) {
            this.loadUrl("");
        } else {
            if (isOnline) {
                // The url is recorded before the load finishes, so a later offline start with the
                // same url at this index counts as cached. For example, index 2 with url A online
                // stores A under key "2", and a later offline start with A at index 2 passes
                // isCachedUrl.
                cacheUrl(index, url);
            }
            this.setWebViewClient(new ProgressWebViewClient(getContext(), null, this, url, new BannerLinkHandler(getContext()), "NewsstandBannerWebView"));
            setFocusListener();
            this.loadUrl(url);
        }
    }

    private boolean isOnline() {
        return new HttpClient().isNetworkAvailable(getContext());
    }

    private boolean isCachedUrl(int i, String url) {
        SharedPreferences prefs = getContext().getSharedPreferences("NewsstandBannersPagerAdapter.cachedUrls", Context.MODE_PRIVATE);
        String cachedUrl = prefs.getString(String.valueOf(i), null);
        // The stored value and the url must match exactly. A missing or empty record is never a
        // match.
        return !StringUtils.isEmpty(cachedUrl) && cachedUrl.equals(url);

    }

    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            analytics.showAlert("newsstandBanner", url);
        } else {
            analytics.showToast("newsstandBanner", url);
        }
    }

    private void cacheUrl(int i, String url) {
        SharedPreferences prefs = getContext().getSharedPreferences("NewsstandBannersPagerAdapter.cachedUrls", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(String.valueOf(i), url);
        editor.apply();
    }

    private void setFocusListener() {
        setOnFocusChangeListener((View v, boolean hasFocus) -> onFocusChanged(v, hasFocus));
    }

    private class BannerLinkHandler implements ProgressWebViewClient.UrlOverrideListener {

        private final Context context;

        private BannerLinkHandler(Context c) {
            context = c;
        }

        @Override
        public void onOverrideUrl(String url) {
            analytics.showError("newsstandBanner", url);
            openInBrowser(url);
        }


        private void openInBrowser(String url) {
            Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        }

    }
}
