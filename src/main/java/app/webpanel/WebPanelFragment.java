/*
 * Hosts one web panel: a PPWebView built in code inside an inflated FrameLayout, replaced by a
 * no-connection TextView when an http URL is shown offline. onAttach reads the panel id and URL,
 * builds the WebView and gesture detector, and registers for configuration broadcasts.
 * onCreateView then chooses WebView or error view and subscribes to the issue cache for download
 * progress. Native events reach the page as javascript: URLs wrapped in try/catch, with download
 * and resource events first posted to the view's queue. When the activity carries local params,
 * the WebView gets a JavaScript bridge, extra storage settings and a FeaturedArticleWebClient;
 * otherwise it gets a plain ContentWebViewClient.
 */
package app.webpanel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.activity.BaseActivity;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.receiver.OpenBrowserLocalParams;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPWebView;

import java.util.HashMap;
import java.util.Map;

import app.jsbridge.NewsstandWebJsInterface;


import com.ralsavia.android.weinmagazinde.R;


import app.panel.BasePanelFragment;
import app.panel.HorizontalGestureListener;
import app.panel.VerticalGestureListener;

import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;

import app.pdfcache.IssueFiles;
import app.pdfcache.PdfCache;

import app.log.Logger;

import app.text.StringUtils;

import events.PanelLifecycle;
import events.RemovePanelTask;

import resources.ResourceCallback;
import resources.ResourceListener;
import resources.ResourceRegistry;

import web.view.ContentWebViewClient;
import web.view.VideoChromeClient;

public class WebPanelFragment extends BasePanelFragment implements ResourceListener {

    /**
     * Callbacks keyed by resource id. onResourceUpdated removes the entry, so each callback fires
     * at most once; ids without an entry are forwarded to the page instead.
     */
    private final Map<String, ResourceCallback> pendingResources = new HashMap<>();

    /**
     * Registered with the local broadcast manager in onAttach and unregistered in onDetach. Each
     * broadcast tells the current page that its configuration changed.
     */
    private final BroadcastReceiver configurationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (webView != null) {
                // The try/catch keeps pages that lack this Ralsavia hook from failing.
                webView.loadUrl("javascript:try { Ralsavia.onConfigurationUpdated(); } catch(e) {};");
            }
        }
    };

    private String url;
    private String panelId;
    private ReaderHost app;
    private ResourceRegistry panelRegistry;
    private PdfCache issueManager;

    private FrameLayout container;

    private PPWebView webView;
    private TextView errorView;
    private boolean visible;
    /**
     * Registered in onResume and unregistered in onPause; onPause reads its screenOn flag before
     * unregistering.
     */
    private ScreenStateReceiver screenReceiver;
    private GestureDetectorCompat gestureDetector;
    private IntentFilter screenFilter;
    private VideoChromeClient chromeClient;

    @SuppressLint("ClickableViewAccessibility")
    private void showErrorView() {
        // Detaching first lets the addView at the end run without the view already having a
        // parent. The TextView itself is built only once and then reused.
        removeFromParent(this.errorView);
        if (this.errorView == null) {
            FragmentActivity context = getActivity();
            this.errorView = new TextView(context);
            this.errorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.errorView.setGravity(Gravity.CENTER);
            // 35 dp of padding on every side, converted to pixels.
            int errorPadding = ReaderApplication.dpToPx(35);
            this.errorView.setPadding(errorPadding, errorPadding, errorPadding, errorPadding);
            this.errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            int errorColorRes = R.color.darkText;

            // dark backgrounds get a light text color
            float hsvTmp[] = new float[3];
            Color.colorToHSV(getBackgroundColor(), hsvTmp);
            // HSV value below 0.3 counts as dark. For example, #333333 has value 0.2 and gets
            // lightText, while #808080 has about 0.5 and keeps darkText.
            if (hsvTmp[2] < 0.3) {
                errorColorRes = R.color.lightText;
            }
            int errorColor = ViewUtils.getColor(getContext(), errorColorRes);
            this.errorView.setTextColor(errorColor);
            this.errorView.setText(R.string.noConnection);
            // Touches on the error view are fed to the gesture detector, so gestures still
            // register while offline.
            this.errorView.setOnTouchListener(this::onErrorTouch);
        }
        this.container.addView(this.errorView);
    }

    private void showWebView() {
        // A fresh WebView is built each time; the old one is detached from the container and
        // destroyed here.
        removeFromParent(this.webView);
        destroyWebView();
        // The container's context is cast to AppCompatActivity because setupWebView asks it for
        // the support action bar.
        AppCompatActivity context = (AppCompatActivity) this.container.getContext();
        setupWebView(context);
        this.container.addView(this.webView);
    }

    /**
     * Removes only views whose parent is this container; a null view or one attached elsewhere is
     * left untouched.
     */
    private void removeFromParent(View view) {
        if (view != null) {
            ViewParent errorViewParent = view.getParent();
            if (errorViewParent == this.container) {
                container.removeView(view);
            }
        }
    }

    /**
     * Before onCreateView sets the container this does nothing. Non-http URLs skip the
     * connectivity check and always get a new WebView.
     */
    private void updateContentView() {
        if (this.container != null) {
            if (isHttpUrl()) {
                refreshContentView();
            } else {
                showWebView();
            }
        }
    }

    /**
     * When online, the error view is removed and the WebView rebuilt. When offline, the WebView is
     * only detached, not destroyed, and the error view is shown.
     */
    private void refreshContentView() {
        boolean isConnected = ReaderApplication.getApp().isConnected();
        if (isConnected) {
            removeFromParent(this.errorView);
            showWebView();
        } else {
            removeFromParent(this.webView);
            showErrorView();
        }
    }

    /**
     * Applies only to the two browser-style activities and only when the action bar background is
     * partly transparent. The bar gets an opaque copy of that colour starting at alpha 0, and
     * scrolling the WebView fades it in. Without a support action bar it returns before the scroll
     * listener is set.
     */
    private void applyActionBarTransparency() {
        FragmentActivity context = getActivity();
        if (context instanceof PPBrowserActivity || context instanceof PPHeaderActivity) {
            BaseActivity activity = (BaseActivity) context;
            ColorDrawable actionBarBackground = activity.getActionBarBackground();
            int opaque = 255;
            if (actionBarBackground != null && actionBarBackground.getAlpha() < opaque) {
                int color = FileUtils.getDrawableColor(actionBarBackground);
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);

                // The colour is rebuilt at full alpha so that the drawable's own setAlpha alone
                // controls transparency from here on.
                ColorDrawable actionBarColor = new ColorDrawable(Color.argb(opaque, red, green, blue));
                int transparent = 0;
                actionBarColor.setAlpha(transparent);
                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar == null) {
                    return;
                }

                actionBar.setBackgroundDrawable(actionBarColor);
                this.webView.setOnScrollChangedListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    updateActionBarAlpha(actionBarColor, view, scrollX, scrollY, oldScrollX, oldScrollY);
                });
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        if (this.webView != null) {
            this.webView.setOnTouchListener((v, event) -> onWebViewTouch(v, event));
        }

    }

    /**
     * onAttach later reads the panel id and URL back through getPanelId and getUrl.
     */
    public static WebPanelFragment newInstance(int position, boolean visible, String tag, String url) {
        WebPanelFragment panel = new WebPanelFragment();
        BasePanelFragment.initPanel(position, visible, panel, tag, url);
        return panel;
    }

    private void postJsEvent(String event, final String jsCommand) {
        if (this.webView != null) {
            // Posting moves the javascript: load onto the view's message queue. executeJsCommand
            // rechecks for null because the view may be destroyed before the post runs.
            this.webView.post(() -> executeJsCommand(jsCommand, event));
        }
    }

    private GestureDetector.SimpleOnGestureListener createGestureListener(String newsstandOrientation) {
        String vertical = "vertical";
        GestureDetector.SimpleOnGestureListener gestureListener;
        boolean noEmpty = !StringUtils.isEmpty(newsstandOrientation);
        // Only a non-empty value equal to "vertical", ignoring case, selects vertical gestures;
        // null, empty or any other value gives horizontal.
        if (noEmpty && newsstandOrientation.equalsIgnoreCase(vertical)) {
            gestureListener = new VerticalGestureListener(this);
        } else {
            gestureListener = new HorizontalGestureListener(this);
        }
        return gestureListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private ContentWebViewClient createWebViewClient(AppCompatActivity activity, WebSettings webSettings, Runnable releaseWebView) {
        ContentWebViewClient webClient;
        if (hasParamsProvider()) {
            OpenBrowserLocalParams params = ((BaseActivity) activity).getLocalParams();
            // The preferences file is named after the local params URL, so each params URL has its
            // own store behind the bridge.
            SharedPreferences prefs = activity.getSharedPreferences(params.getUrl(), Context.MODE_PRIVATE);
            NewsstandWebJsInterface bridge = new NewsstandWebJsInterface(prefs, this.webView);
            String JS_INTERFACE_NAME = "androidInterface";
            // Pages reach the bridge as androidInterface. JavaScript, DOM storage, database, file
            // access and an 8 MiB (8,388,608 byte) app cache in the app cache directory are
            // enabled only on this branch.
            this.webView.addJavascriptInterface(bridge, JS_INTERFACE_NAME);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
            String appCachePath = activity.getApplicationContext().getCacheDir().getAbsolutePath();
            webSettings.setAppCachePath(appCachePath);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);

            // The Runnable passed in is this::releaseWebView from setupWebView.
            webClient = new FeaturedArticleWebClient(activity, this, this.webView, this.panelId, isToExitOnError(), releaseWebView, bridge, params);
        } else {
            webClient = new ContentWebViewClient(activity, this, this.webView, this.panelId, isToExitOnError(), releaseWebView);
        }
        return webClient;
    }

    private boolean hasParamsProvider() {
        FragmentActivity activity = getActivity();
        // Both checks are needed, because createWebViewClient casts to BaseActivity and
        // dereferences its local params.
        return activity instanceof BaseActivity && ((BaseActivity) activity).getLocalParams() != null;
    }

    private boolean isHttpUrl() {
        // A prefix check only, so https URLs match too; a null or empty url never matches.
        return !StringUtils.isEmpty(url) && url.startsWith("http");
    }

    private void setupGestureDetector(FragmentActivity activity) {
        String newsstandOrientation = configuration.getConfiguration("newsstand-panels-orientation");
        GestureDetector.SimpleOnGestureListener gestureListener = createGestureListener(newsstandOrientation);
        this.gestureDetector = new GestureDetectorCompat(activity, gestureListener);
    }

    private void setupWebView(AppCompatActivity activity) {
        this.webView = new PPWebView(activity);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.webView.setLayoutParams(lParams);
        this.webView.setTag(this);
        WebSettings webSettings = this.webView.getSettings();

        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        // Pages loaded from file URLs are not given cross-origin access; the featured branch adds
        // file access separately.
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        final boolean useHrWebView = FileUtils.useHardwareWebView();
        if (useHrWebView) {
            this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // Third-party cookies are enabled only when the hardware WebView flag is on and
            // FileUtils reports support.
            boolean canUseThirdPartyCookies = FileUtils.supportsThirdPartyCookies();
            if (canUseThirdPartyCookies) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
        }
        ActionBar actionBar = null;

        // If getSupportActionBar throws a NullPointerException, actionBar stays null and the
        // chrome client receives null.
        try {
            actionBar = activity.getSupportActionBar();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        this.chromeClient = new VideoChromeClient(this.webView, activity.findViewById(R.id.videoContainer), actionBar, this.panelId);
        this.webView.setWebChromeClient(this.chromeClient);
        ContentWebViewClient webClient = createWebViewClient(activity, webSettings, this::releaseWebView);
        this.webView.setWebViewClient(webClient);
        this.webView.setBackgroundColor(getBackgroundColor());
        // Loading starts before the transparency and touch setup, which only attach listeners to
        // this same view.
        this.webView.loadUrl(this.url);
        applyActionBarTransparency();
        setupTouchListener();
    }

    /**
     * Each touch reapplies the hardware layer when the check passes and feeds the gesture
     * detector. Only ACTION_CANCEL is consumed, so other events still reach the WebView for
     * scrolling and clicks.
     */
    private boolean onWebViewTouch(View v, MotionEvent event) {

        final boolean useIceScream = FileUtils.isIceCreamSandwichOrLater();
        if (useIceScream) {
            this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }

        int action = event.getAction();
        boolean isCancel = action == MotionEvent.ACTION_CANCEL;

        return isCancel;
    }

    private void executeJsCommand(String jsCommand, String event) {
        if (this.webView != null) {
            // Example: event "onX" and command "f();" produce
            // javascript:try{f();}catch(e){console.log('exception firing onX Ralsavia event from
            // native');};
            String js = "javascript:try{"
                    + jsCommand
                    + "}catch(e){console.log('exception firing "
                    + event
                    + " Ralsavia event from native');};";
            Logger.debug("PPWebPanelFragment.executeJsCommandToWebView - webview: " + this.panelId + "; command: " + js);
            this.webView.loadUrl(js);
        }
    }

    /**
     * Returns true when the detector did not handle the event, and false when it did or when no
     * detector is set.
     */
    private boolean onErrorTouch(View v, MotionEvent event) {
        boolean consumeTouch = false;
        if (this.gestureDetector != null) {
            consumeTouch = !this.gestureDetector.onTouchEvent(event);
        }
        return consumeTouch;
    }

    /**
     * Linear fade over the first 340 dp of vertical scroll: scrollY is clamped to [0, height] and
     * mapped to alpha 0..255. If dpToPx(340) is 1020, scrollY 510 gives ratio 0.5 and alpha 127.
     * Negative overscroll stays at 0, and anything past 1020 stays at 255.
     */
    private static void updateActionBarAlpha(ColorDrawable drawable, View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int HEADER_HEIGHT_DP = 340;
        int heightInPixels = ReaderApplication.dpToPx(HEADER_HEIGHT_DP);
        int clampedY = Math.min(Math.max(scrollY, 0), heightInPixels);
        float ratio = (float) clampedY / heightInPixels;
        int alpha = (int) (255 * ratio);
        drawable.setAlpha(alpha);
    }

    private void dispatchDownloadEvent(int percentage, float px1, float px2) {
        PPIssue issue = issueManager.getIssue();

        // Exactly 100 reports completion. Every other value, including ones above 100, reports
        // progress with the two floats passed through unchanged.
        if (percentage == 100) {
            postJsEvent("onIssueDownloadComplete",
                    "Ralsavia.onIssueDownloadComplete('" + issue.getPublicationId() + "', '" + issue.getGalleryId() + "');"
            );
        } else {
            postJsEvent("onIssueDownloadProgress",
                    "Ralsavia.onIssueDownloadProgress('" + issue.getPublicationId() + "', '" + issue.getGalleryId() + "', " + px1 + ", " + px2 + ");"
            );
        }
    }

    @Override
    public void onDownloadUpdate(int percentage, float px1, float px2) {
        // Hands the work to the inherited dispatcher; the resulting JavaScript is then posted to
        // the WebView by postJsEvent.
        dispatcher.execute(() -> dispatchDownloadEvent(percentage, px1, px2));
    }

    /**
     * Both touch listeners read the field at touch time, so a replacement takes effect on the next
     * event.
     */
    public void setGestureDetector(GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * Pauses the view when the check passes, loads a blank page and queues a RemovePanelTask
     * through runTask. The WebView object is kept, and destroyWebView is what destroys it. A null
     * WebView also skips the removal task. It is reached from tryClose, onDestroy and the web
     * client's Runnable.
     */
    public void releaseWebView() {
        if (this.webView != null) {
            final boolean scheduleDispatch = FileUtils.isIceCreamSandwichOrLater();
            if (scheduleDispatch) {
                this.webView.onPause();
            }
            String blankPage = "about:blank";
            this.webView.loadUrl(blankPage);
            RemovePanelTask removeTask = new RemovePanelTask(this);
            runTask(removeTask);
        }
    }

    @Override
    public void notifyPaused() {
        if (this.webView != null) {
            this.webView.loadUrl("javascript:try { Ralsavia.pauseActivity(); } catch(e) {};");
        }
    }

    @Override
    public void notifyResumed() {
        if (this.webView != null) {
            this.webView.loadUrl("javascript:try { Ralsavia.resumeActivity(); } catch(e) {};");
        }
    }

    @Override
    public boolean tryClose() {
        boolean exit = false;
        boolean doNotUseHrWebView = !FileUtils.useHardwareWebView();
        if (doNotUseHrWebView) {
            exit = chromeClient.exitCustomView();
        }
        if (!exit) {
            releaseWebView();
        }
        return exit;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
    }

    /**
     * Destroys the view and clears the field. Callers detach it from the container first, as
     * showWebView does.
     */
    public void destroyWebView() {
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
    }

    public boolean goBack() {
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // With no activity, or one already destroyed, nothing is set up and panelId, url and app
        // stay null.
        if (activity != null && !activity.isDestroyed()) {
            this.panelId = getPanelId();
            this.url = getUrl();
            app = (ReaderHost) activity.getApplication();
            this.panelRegistry = app.getAnalytics();
            final boolean useIceScream = FileUtils.isIceCreamSandwichOrLater();
            // Example: a URL ending in page.html#top becomes page.html.
            if (!useIceScream) {
                // strip the fragment part from the url
                Uri fakeUri = Uri.parse(this.url);
                String fakeFragment = "#" + fakeUri.getEncodedFragment();
                this.url = this.url.replace(fakeFragment, "");
            }
            // A WebView from an earlier attach is reused. A newly built one is later replaced when
            // onCreateView calls updateContentView and it reaches showWebView.
            if (this.webView == null) {
                setupWebView((AppCompatActivity) activity);
            }
            setupGestureDetector(activity);
            String configurationUpdate = "FirebaseService.configurationUpdate";
            IntentFilter configurationFilter = new IntentFilter(configurationUpdate);
            // Paired with the unregister in onDetach.
            LocalBroadcastManager.getInstance(activity).registerReceiver(this.configurationReceiver, configurationFilter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Screen on/off broadcasts are delivered only to receivers registered at runtime, which
        // onResume does with this filter.
        this.screenFilter = new IntentFilter();
        this.screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        this.screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        this.screenReceiver = new ScreenStateReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (FrameLayout) inflater.inflate(R.layout.webPanel, container, false);
        // Runs after the container is assigned, because updateContentView does nothing while it is
        // null.
        updateContentView();
        // app was set in onAttach, which runs before onCreateView.
        this.issueManager = IssueFiles.getInstance().getCache((Context) app);
        this.issueManager.addListener(this);
        return this.container;
    }

    @Override
    public void onDestroy() {
        // Stops download callbacks before the WebView is released, since dispatchDownloadEvent
        // uses the issue cache.
        this.issueManager.removeListener(this);
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // panelRegistry comes from app.getAnalytics() in onAttach and stays null if that setup was
        // skipped.
        if (this.panelRegistry != null) {
            this.panelRegistry.removeListener(this);
        }
        Activity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.configurationReceiver);
        }
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than home invalidates the options menu. Every item, home included, is
        // reported as handled.
        if ((item.getItemId() != android.R.id.home) && (getActivity() != null)) {
            getActivity().invalidateOptionsMenu();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatcher.sendEvent(PanelLifecycle.Event.PAUSE.getName());

        // reload the iframes so that playing media stops
        if (this.webView != null) {
            this.webView.loadUrl("javascript:$(\"iframe\").each(function() {var src= $(this).attr('src');$(this).attr('src',src);});");
        }

        Activity activity = getActivity();
        if (activity != null) {
            // The menu is invalidated only if the last screen broadcast was not SCREEN_OFF.
            if (this.screenReceiver.screenOn) {
                activity.invalidateOptionsMenu();
            }

            // Paired with the registration in onResume.
            activity.unregisterReceiver(this.screenReceiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.resumeTimers();
        }

        dispatcher.sendEvent(PanelLifecycle.Event.RESUME.getName());

        if (getActivity() != null) {
            getActivity().registerReceiver(this.screenReceiver, this.screenFilter);
        }
    }

    @Override
    public void onResourceUpdated(String resourceId, String actionData) {
        // Removing and reading in one step guarantees a callback is used only once.
        ResourceCallback pendingResource = this.pendingResources.remove(resourceId);
        if (pendingResource != null) {
            pendingResource.onUpdated(actionData);
        } else {
            // Example: id "a" with data "b" becomes Paperlit.onResourceUpdated('a','b'); note the
            // Paperlit name rather than Ralsavia.
            String jsCommand = String.format("Paperlit.onResourceUpdated('%s','%s');", resourceId, actionData);
            postJsEvent("onResourceUpdated", jsCommand);
        }
    }

    public void goForward() {
        if (this.webView != null) {
            this.webView.goForward();
        }


    }

    @Override
    public String toString() {
        return super.toString() + " {position= " + this.position + "} {url= " + this.panelId + "} ";
    }

    /**
     * Strips the current fragment and appends #ppbt=safari before calling openUrlSimple; for
     * example, page#x becomes page#ppbt=safari. A null WebView or URL opens nothing.
     */
    public void openInSafari() {
        if (this.webView != null) {
            String currentUrl = this.webView.getUrl();
            if (currentUrl != null) {
                Uri uri = Uri.parse(currentUrl);
                currentUrl = currentUrl.replace("#" + uri.getFragment(), "");
                ReaderApplication.openUrlSimple(getActivity(), currentUrl + "#ppbt=safari");
            }
        }
    }

    @Override
    public void onHostHidden() {
    }

    /**
     * screenOn starts true, so the screen counts as on before any broadcast. Null or other actions
     * leave the flag unchanged.
     */
    private static class ScreenStateReceiver extends BroadcastReceiver {

        public boolean screenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                this.screenOn = false;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                this.screenOn = true;
            }
        }
    }

}
