/*
 * Runs the app's ads as an Android service. Once configuration arrives, ads are enabled at once
 * when no loader page is configured. When one is configured and the device is online, ads are
 * disabled, selected cookies are kept, a fresh random number is stored, and the loader page is
 * loaded in a WebView whose client gets a callback that destroys it and enables ads. Offline, ads
 * are enabled only from a random number stored earlier. Banners are WebViews moved into the
 * current activity's container, and interstitials are prepared after a configured number of
 * showInterstitial calls.
 */
package app.advertising2;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.advertising.AdBinder;
import app.advertising.AdListener;
import app.config.AppConfiguration;
import app.config.ConfigurationListener;
import com.ralsavia.android.weinmagazinde.R;
import app.panel.PanelFragment;
import app.reader4.ApplicationState;
import app.reader4.ReaderApplication;
import app.text.StringUtils;
import app.webpanel.WebPanelFragment;

import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPWebView;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import web.host.WebViewHost;
import web.view.ContentWebViewClient;
import web.view.VideoChromeClient;

public class AdvertisingService extends Service implements AdvertisingController, ConfigurationListener {
    private WebViewHolder bannerHolder;
    private ReaderApplication connection;
    private boolean enabled;
    private Activity activity;
    private AdBinder binder;
    private AppConfiguration settings;
    /**
     * Set when the loader could not start for lack of an activity; attachActivity clears it and
     * reruns onConfigurationLoaded.
     */
    private boolean pendingStart;
    private PPWebView webView;
    /**
     * The banner WebView outlives activities: it is moved into each new activity's container
     * rather than reloaded.
     */
    private PPWebView bannerWebView;
    /**
     * Set by showBanner just before attachBanner runs, and cleared by attachBanner when it ends.
     */
    private Activity bannerActivity;
    private WebViewHost holder;
    /**
     * Interstitial handed to the listener and not yet shown or dismissed; null while calls are
     * still being counted.
     */
    private WebPanelFragment interstitial;
    private int interstitialThreshold;
    /**
     * Counts showInterstitial calls made while no interstitial is pending; reset to 0 when
     * configuration loads or when a pending interstitial is shown or dismissed.
     */
    private int interstitialCounter;
    private boolean bannerDismissed = false;

    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<Object>();

    private void attachBanner() {
        // Without the container, nothing is attached, but bannerActivity is still cleared.
        ConstraintLayout banner = bannerActivity.findViewById(R.id.bannerContainer);
        if (banner != null) {
            // The layout work is posted to the container so that it runs on the UI thread.
            banner.post(new Runnable() {
                @Override
                public void run() {
                    String url = bannerWebView.getOriginalUrl();
                    // Full width and 50dp high unless the banner url gives a size
                    int height = ReaderApplication.dpToPx(50);
                    int width = -1;
                    // Example: a URL with width=320&height=100 gives a banner of 320 by 100 dp,
                    // converted to pixels. If the width is not an integer, the first parse throws
                    // and the defaults stay: -1 (MATCH_PARENT) wide and 50dp high.
                    try {
                        width = Integer.parseInt(FileUtils.getQueryParameter(url, "width"));
                        height = Integer.parseInt(FileUtils.getQueryParameter(url, "height"));
                        width = ReaderApplication.dpToPx(width);
                        height = ReaderApplication.dpToPx(height);
                    } catch (Exception e) {
                        Log.w("Newsreader", "ADVCacheManager.attachBannerToTheRequestingActivity - error parsing size url params for banner: ", e);
                    }
                    bannerWebView.setLayoutParams(new ConstraintLayout.LayoutParams(width, height));
                    ViewGroup parent = (ViewGroup) bannerWebView.getParent();
                    // A parentless banner is either new or was removed by an earlier timeout, and
                    // only in that case is the auto-dismiss timer started.
                    if (parent == null) {
                        // Example: a timeout of 10 removes the banner 10,000 ms later and marks it
                        // dismissed, so the next showBanner reuses it; 0 or less keeps it in
                        // place.
                        int timeout = AppConfiguration.getInstance().getInteger("advertising-banner-overlay-timeout-in-sec");
                        if (timeout > 0) {
                            bannerWebView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setBannerDismissed(true);
                                    if (bannerWebView != null) {
                                        ViewGroup parent = (ViewGroup) bannerWebView.getParent();
                                        if (parent != null) {
                                            parent.removeView(bannerWebView);
                                        }
                                    }
                                }
                            }, timeout * 1000);
                        }
                    } else {
                        // A View can have only one parent, so the old container is emptied
                        // (including anything else in it) before the banner joins the new one.
                        parent.removeAllViews();
                    }
                    // Clearing the new container first leaves the banner as its only child.
                    banner.removeAllViews();
                    banner.addView(bannerWebView);
                }
            });
        }
        bannerActivity = null;
    }

    private void loadLoader(final String loaderUrl) {
        // Any earlier loader WebView is torn down before a new one is built.
        if (webView != null) {
            destroyWebView(webView);
            webView = null;
        }

        // The WebView is created on the UI thread through the activity. With no activity,
        // pendingStart defers the whole configuration step until attachActivity.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView = new PPWebView(AdvertisingService.this);
                    holder = new WebViewHolder(webView);
                    // The callback destroys this loader WebView and enables ads, which also
                    // resumes the application's pending activities.
                    ContentWebViewClient client = new ContentWebViewClient(null, null, webView, "PPADV - loader -", false, new Runnable() {
                        @Override
                        public void run() {
                            destroyWebView(webView);
                            webView = null;
                            setEnabled(true);
                        }
                    });
                    VideoChromeClient chrome = new VideoChromeClient(webView, "PPADV - loader -");
                    webView.setWebChromeClient(chrome);
                    webView.setWebViewClient(client);
                    String loaderName = loaderUrl.replace("file://", "");
                    String url = String.format("file://%s/%s", FileUtils.getContentPath(), loaderName);
                    webView.loadUrl(url);
                }
            });
        } else {
            pendingStart = true;
        }
    }

    // Clears all cookies but keeps the ones the advertising pages rely on
    private void refreshCookies() {
        // Each kept value is the first cookie on its domain that starts with the given name. All
        // four are read before removeAllCookie wipes the store, then set again on the same
        // domains.
        CookieManager manager = CookieManager.getInstance();
        String oax = findCookie(manager, "OAX", ".adserver.example");
        String logintokenProd = findCookie(manager, "logintoken", "inapp.publisher.example");
        String logintokenStg = findCookie(manager, "logintoken", "staging-inapp.publisher.example");
        String casid = findCookie(manager, "CASID", ".publisher.example");
        manager.removeAllCookie();
        manager.setCookie(".adserver.example", oax);
        manager.setCookie("inapp.publisher.example", logintokenProd);
        manager.setCookie("staging-inapp.publisher.example", logintokenStg);
        manager.setCookie(".publisher.example", casid);
    }

    private void destroyWebView(final WebView webView) {
        // On the UI thread, loading about:blank stops the current page before the view is detached
        // from any parent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("about:blank");
                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }
            }
        });
    }

    private void storeRandomNumber() {
        // Math.random() times 9E08, floored, falls between 0 and 899,999,999, so the number lies
        // between 1,100,000,000 and 1,999,999,999 and never equals the -1 that means none is
        // stored.
        long number = (long) Math.floor(Math.random() * 9E08) + 1100000000L;
        SharedPreferences preferences = connection.getSharedPreferences("ADV_PREFERENCES", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("RANDOM_NUMBER", number);
        // commit writes synchronously, so the number is saved before it is published to
        // ApplicationState.
        editor.commit();
        sendRandomNumber(number);
    }

    private String findCookie(CookieManager manager, String prefix, String domain) {
        // Example: "a=1; OAX=xyz" splits on ";" into parts that are trimmed, so prefix OAX returns
        // "OAX=xyz". The match uses startsWith, so any longer name that begins with the prefix
        // also matches.
        String cookies = manager.getCookie(domain);
        String[] values = new String[0];
        if (!StringUtils.isEmpty(cookies)) {
            values = Pattern.compile(";").split(cookies);
        }
        for (String value : values) {
            String cookie = value.trim();
            if (cookie.startsWith(prefix)) {
                return cookie;
            }
        }
        return "";
    }

    private long loadRandomNumber() {
        SharedPreferences preferences = connection.getSharedPreferences("ADV_PREFERENCES", 0);
        // -1 means nothing is stored; it is still passed on, so sendRandomNumber removes any old
        // value from ApplicationState.
        long number = preferences.getLong("RANDOM_NUMBER", -1L);
        sendRandomNumber(number);
        return number;
    }

    private void startLoading(String loader) {
        // Online, ads stay disabled until the loader callback enables them. Offline, they are
        // enabled only if an earlier online start stored a number.
        if (connection.isConnected()) {
            setEnabled(false);
            refreshCookies();
            storeRandomNumber();
            loadLoader(loader);
        } else {
            enableFromStorage();
        }
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Only enabling resumes the activities the application held back; disabling leaves them as
        // they are.
        if (enabled) {
            connection.resumePendingActivities();
        }
    }

    private void sendRandomNumber(long number) {
        ApplicationState state = ApplicationState.getInstance();
        // ApplicationState holds the number only while it is valid; -1 removes the key instead.
        if (number != -1L) {
            state.putSafe("randomNumber", number);
        } else {
            state.remove2("randomNumber");
        }
    }

    private void enableFromStorage() {
        long number = loadRandomNumber();
        if (number != -1L) {
            setEnabled(true);
        }
    }

    /**
     * Does nothing when no banner URL is configured.
     */
    @Override
    public void showBanner(Activity activity) {
        final String banner = settings.getConfiguration("advertising-banner-overlay-url");
        if (!StringUtils.isEmpty(banner)) {
            bannerActivity = activity;
            // An existing banner is reused while it is attached somewhere or after the timer
            // dismissed it. Otherwise a new WebView is created and loaded, replacing the previous
            // reference.
            if (bannerWebView != null && (bannerWebView.getParent() != null || isBannerDismissed())) {
                attachBanner();
            } else {
                bannerWebView = new PPWebView(this);
                bannerHolder = new WebViewHolder(bannerWebView);
                ContentWebViewClient client = new ContentWebViewClient(activity, null, bannerWebView, "PPADV - banner -", false);
                VideoChromeClient chrome = new VideoChromeClient(bannerWebView, "PPADV - banner -");
                bannerWebView.setWebChromeClient(chrome);
                bannerWebView.setWebViewClient(client);
                String loaderName = banner.replace("file://", "");
                final String url = String.format("file://%s/%s", FileUtils.getContentPath(), loaderName);
                // Only loadUrl goes through runOnUiThread; the WebView itself is built on the
                // calling thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerWebView.loadUrl(url);
                    }
                });
                // Attaching is posted right after the load is queued, so the banner may appear
                // while its page is still loading.
                attachBanner();
            }
        }
    }

    @Override
    public void showInterstitial(AdListener listener) {
        // Does nothing while ads are disabled, for example while the loader is running.
        if (enabled) {
            PanelFragment panel = interstitial;
            if (panel != null) {
                boolean shown = false;
                boolean dismissed = false;
                String state = panel.getState();
                // A panel in state CREATED or STARTED counts as shown: it is made user-visible and
                // the listener is told the ad closed. STOPPED counts as dismissed. In both cases
                // the interstitial and the counter are cleared, while any other state keeps the
                // interstitial pending.
                if (state.equals("CREATED") || state.equals("STARTED")) {
                    shown = true;
                }
                if (state.equals("STOPPED")) {
                    dismissed = true;
                }
                if (shown) {
                    interstitial.setUserVisible(true);
                    listener.onAdClosed();
                }
                if (shown || dismissed) {
                    interstitial = null;
                    interstitialCounter = 0;
                }
            } else {
                // A new interstitial is prepared once enough pages were counted
                String url = settings.getConfiguration("advertising-interstitial-fullpage-url");
                // Example: with a threshold of 5, the counter must reach 3, so the third call
                // since the last reset prepares an interstitial. Because && short-circuits, the
                // counter grows only while a URL is configured.
                if (!StringUtils.isEmpty(url) && ++interstitialCounter >= interstitialThreshold - 2) {
                    String page = FileUtils.resolveUrl(url);
                    interstitial = WebPanelFragment.newInstance(-1, false, page, page);
                    // The new fragment goes to the listener, and later calls judge it by its
                    // state.
                    listener.onAdReady(interstitial);
                }
            }
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
        // A deferred start resumes only after configuration has arrived, because settings is set
        // only in onConfigurationLoaded.
        if (pendingStart && settings != null) {
            pendingStart = false;
            onConfigurationLoaded(settings);
        }
    }

    @Override
    public void initialize(ReaderApplication connection, Activity activity, AppConfiguration settings) {
        this.connection = connection;
        this.activity = activity;
        // Registering before the isLoaded check means the configuration step runs now or later
        // through the listener. onConfigurationLoaded then unregisters, so that registration fires
        // at most once.
        settings.addListener(this);
        if (settings.isLoaded()) {
            onConfigurationLoaded(settings);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A single AdBinder is created on first bind and returned for every bind after that.
        if (binder == null) {
            binder = new AdBinder(this);
        }
        return binder;
    }

    public boolean isBannerDismissed() {
        return bannerDismissed;
    }

    public void setBannerDismissed(boolean bannerDismissed) {
        this.bannerDismissed = bannerDismissed;
    }

    @Override
    public void onConfigurationLoaded(AppConfiguration configuration) {
        settings = configuration;
        settings.removeListener(this);
        String loader = settings.getConfiguration("advertising-loader-url");
        // Each configuration load reads a new threshold and restarts the interstitial count.
        interstitialThreshold = settings.getInteger("advertising-interstitial-fullpage-count");
        interstitialCounter = 0;
        // With no loader URL, ads are enabled at once, with no cookie refresh and no random
        // number.
        if (!StringUtils.isEmpty(loader)) {
            startLoading(loader);
        } else {
            setEnabled(true);
        }
    }
}
