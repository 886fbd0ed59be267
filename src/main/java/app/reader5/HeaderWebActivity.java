/*
 * Shows a web page in a WebView under a header bar whose visibility, logo, navigation buttons and
 * close button follow protected flags, with images from bundled assets or, when configured, from
 * cached files. onCreate reads opacity and background colour from the URI fragment, registers a
 * configuration receiver and calls loadPage. loadPage resolves the URL, calls setupWebView, which
 * builds the header, and then loadUrl. setWindowSize reads more fragment parameters to lock
 * orientation and shrink or inset the window. Lifecycle callbacks notify the page through
 * JavaScript, and the webView field exists only after loadPage has run.
 */
package app.reader5;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.advertising2.AdvertisingController;
import app.advertising2.AdvertisingService;
import app.cache.ImageCache;
import app.di.scoped.Preconditions;

import com.facebook.Session;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.MergedJsonLoader;
import com.ralsavia.reader.util.ResultListener;
import com.ralsavia.reader.view.PPWebView;

import app.config.AppConfiguration;

import app.loader.DrawableLoader;

import java.io.File;
import java.io.IOException;

import app.navigation.WebViewPresenter;

import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;


import com.ralsavia.android.weinmagazinde.R;


import app.text.StringUtils;

import web.view.GapWebViewClient;
import web.view.VideoChromeClient;

/**
 * Activity showing a web page in a WebView below an optional, configurable header.
 */
public class HeaderWebActivity extends FragmentActivity implements ResultListener {

    private static final String TAG = "ReaderApp";
    private static final String KEY_DATA = "PPWebActivity.data";
    private static final int ICON_SIZE = 24;
    /**
     * Header height in pixels, computed once from the configured dp value when the activity is
     * constructed; setWindowSize uses it to push the web view down and to shrink the available
     * height.
     */
    protected final int headerHeight = ReaderApplication.dpToPx(AppConfiguration.getInstance().getUiBrowserHeaderHeight());

    private DrawableLoader imageLoader;
    /**
     * Only the RGB bits of this colour are used in onCreate, and a "backgroundcolor" fragment
     * parameter replaces it.
     */
    protected int defaultColor = Color.WHITE;
    private ProgressBar progressBar;
    /**
     * ARGB colour built at the end of onCreate and applied to the web view in setupWebView.
     */
    private int backgroundColor;
    
    /**
     * Holds the URL after offline resolution and preparation; onSaveInstanceState saves it and
     * openExternal opens it.
     */
    private String url;
    private ReaderHost app;
    protected boolean showHeader;
    protected boolean showNavigation;
    protected boolean showLogo;
    protected boolean showCloseButton;

    /**
     * Pixel amount used to widen the close button's touch area on both horizontal sides.
     */
    private final int touchSlop = 50;

    private WebView webView;
    private WebViewPresenter webViewHelper;

    private final MergedJsonLoader configurator = new MergedJsonLoader();
    /**
     * When true, loadPage tries to replace the URL with a cached offline index.html of the current
     * issue.
     */
    protected boolean useLocalFiles;
    /**
     * Registered in onCreate for the configuration-update local broadcast and unregistered in
     * onDestroy; each event asks the loaded page to react to the new configuration.
     */
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // javascript event
            if (webView != null) {
                // The call is wrapped in try/catch in the page so that pages without the Ralsavia
                // object ignore the event.
                webView.loadUrl("javascript:try { Ralsavia.onConfigurationUpdated(); } catch(e) {};");
            }
        }
    };
    
    private void loadIcon(ImageView icon, String path) {
        // Icons are requested at ICON_SIZE; if the loader returns null, the view keeps the image
        // the layout gave it.
        BitmapDrawable drawable = this.imageLoader.loadDrawable(path, ICON_SIZE);
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
    }

    private String resolveHeaderFile(String config) {
        // The configured remote URL is swapped for the local cache file path; if getting the file
        // fails, the configured URL itself is returned.
        String url = AppConfiguration.getInstance().getConfiguration(config);
        try {
            File file = ImageCache.getInstance().getFile(url);
            url = file.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "PPAbstractHeaderActivity.loadHeaderCloseButton - warning: Can't download the following header file: " + url + " - " + e);
        }
        return url;
    }

    private boolean isFromPlist() {
        String fromPlist = AppConfiguration.getInstance().getConfiguration("from-plist");
        // Only the text "true", in any case, counts; a missing key gives false, and callers then
        // use the bundled asset paths.
        if (fromPlist != null && fromPlist.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    private void addBackButton(FrameLayout layout) {
        String iconPath = FileUtils.getBasePath() + "/assets/ui-browser-back-icon.png";
        setIconAt(layout, R.id.pp_back_button, iconPath);
    }
    
    private void setHeaderImage(FrameLayout layout) {
        ImageView icon = (ImageView) layout.findViewById(R.id.pp_header_background);
        String iconPath = FileUtils.getBasePath() + "/assets/ui-browser-header-background.png";
        // A null bitmap, from a missing or undecodable file, leaves the header background
        // unchanged.
        Bitmap bmp = BitmapFactory.decodeFile(isFromPlist() ? resolveHeaderFile("header-url") : iconPath);
        if (bmp != null) {
            applyHeaderBitmap(icon, bmp);
        }
    }

    private void addCloseButton(FrameLayout layout) {
        final View anchor = layout;
        
        String iconPath = FileUtils.getBasePath() + "/assets/ui-browser-close-icon.png";
        iconPath = isFromPlist() ? resolveHeaderFile("close-icon-url") : iconPath;

        final ImageView closeButton = (ImageView) layout.findViewById(R.id.pp_close_button);
        // Posted so it runs after layout, when the button's hit rect and the anchor's right edge
        // are measured.
        layout.post(new Runnable() {

            @Override
            public void run() {
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HeaderWebActivity.this.finish();
                    }
                });

                Rect parentRect = new Rect();
                closeButton.getHitRect(parentRect);

                // The hit rect is shifted and enlarged by the anchor's right edge, touchSlop and
                // fixed vertical offsets before being handed to a TouchDelegate.
                parentRect.left += anchor.getRight() - touchSlop; 
                parentRect.top += 25;
                parentRect.right += anchor.getRight() + touchSlop;
                parentRect.bottom += 75;
                TouchDelegate touchDelegate = new TouchDelegate(parentRect, closeButton);

                // A TouchDelegate works only when installed on a parent view, so nothing is
                // installed if the parent is not a View.
                if (View.class.isInstance(closeButton.getParent())) {
                    ((View) closeButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

        loadIcon(closeButton, iconPath);
    }

    private void addForwardButton(FrameLayout layout) {
        String iconPath = FileUtils.getBasePath() + "/assets/ui-browser-forward-icon.png";
        setIconAt(layout, R.id.pp_forward_button, iconPath);
    }
    
    private void addLogo(FrameLayout layout) {
        ImageView logo = (ImageView) layout.findViewById(R.id.pp_logo);
        String iconPath = FileUtils.getBasePath() + "/assets/ui-browser-header-logo.png";
        loadIcon(logo, isFromPlist() ? resolveHeaderFile("logo-url") : iconPath);
    }

    private void addOpenInBrowserButton(FrameLayout layout) {
        String iconPath = FileUtils.getBasePath() + "/assets/ui-browser-open-in-browser-icon.png";
        setIconAt(layout, R.id.pp_open_in_browser_button, iconPath);
    }

    public void close(View v) {
        Log.d(TAG, "PPAbstractWebViewActivity.close");

        this.finish();
    }

    private void setIconAt(FrameLayout layout, int id, String iconPath) {
        ImageView icon = (ImageView) layout.findViewById(id);
        loadIcon(icon, iconPath);
    }

    public void goBack(View v) {
        Log.d(TAG, "PPAbstractWebViewActivity.goBack - can go? " + webView.canGoBack());
        // Does nothing when there is no earlier page in the history.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void goForward(View v) {
        Log.d(TAG, "PPAbstractWebViewActivity.goForward - can go? " + webView.canGoForward());
        // Does nothing when there is no later page in the history.
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * Turns an internal url into an offline url if available.
     */
    private String resolveOfflineUrl(String baseUrl) {
        String url = baseUrl;
        try {
            PPIssue issue = ReaderApplication.getApp().getCurrentIssue();
            // The sub-URL key comes from the url field, which loadPage has set to the intent's URI
            // before calling this.
            String suburlKey = issue.getSubUrlKey(this.url);
            // Offline copies are stored as index.html inside the issue's cached folder for that
            // key.
            String offlineFile = ImageCache.getInstance().getBitmapPath(issue, suburlKey) + "/" + "index.html";
            File file = new File(offlineFile);
            if (file.exists()) {
                String query = Uri.parse(baseUrl).getQuery();
                query = query != null ? "?" + query : "";
                url = String.format("file://%s%s", offlineFile, query);
            }
        } catch (NullPointerException e) {
            // no issue available: keep the given url
        }
        return url;
    }
    
    /**
     * Sets the layer type of the web view.
     *
     * @param active true for a hardware layer, false for a software layer
     */
    @TargetApi(11)
    private void setHardwareAcceleration(boolean active) {
        if (this.webView != null) {
            this.webView.setLayerType(active ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    
    private void applyHeaderBitmap(ImageView source, Bitmap bmp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) source.getLayoutParams();
        params.width =  FrameLayout.LayoutParams.MATCH_PARENT;
        // The header takes the full parent width, and its height is the bitmap's height converted
        // with dpToPx.
        params.height = ReaderApplication.dpToPx(bmp.getHeight());
        params.gravity = Gravity.FILL;

        Log.v(TAG, "PPAbstractHeaderActivity.setHeaderBackgroundImage - layout size " + params.width + "x" + params.height);

        source.setLayoutParams(params);
        source.setBackgroundDrawable(new BitmapDrawable(bmp));
    }
    

    protected WebView getWebView() {
        return this.webView;
    }
    
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void loadPage() {
        
        Uri data = getIntent().getData();
        this.url = data.toString();
        
        // Offline resolution runs before FileUtils.prepareUrl, so the prepared form is the one
        // loaded and later saved.
        this.url = useLocalFiles ? resolveOfflineUrl(url) : url;
        this.url = FileUtils.prepareUrl(this.url);
        
        final PPWebView webView = (PPWebView) findViewById(R.id.pp_webview);
        
        // setupWebView must come before loadUrl because it assigns the webView field that loadUrl
        // uses; subclasses can supply other clients through the two create methods.
        setupWebView(webView, createWebViewClient(webView), createChromeClient(webView));
        loadUrl(this.url);
    }

    /**
     * Does the WebView content setup actions.
     * 
     * @param webView new WebView instance
     * @param webViewClient new WebViewClient instance
     * @param webChromeClient new WebChromeClient instance
     */
    public void setupWebView(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        this.webView = webView;
        this.webViewHelper = new WebViewPresenter(webView);
        
        // With a url set, the layer is hardware only when its hwacceleration parameter parses as
        // true; a missing or other value selects a software layer.
        if (url != null) {
            setHardwareAcceleration(Boolean.parseBoolean(FileUtils.getParameter(url, "hwacceleration")));
        }

        webView.setBackgroundColor(backgroundColor);
        
        // The header is built here, so it is configured each time a web view is set up.
        setHeader();

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

    }

    public void loadUrl(String url) {
        String baseUrl = ReaderApplication.getFileBaseUrl();
        
        // A URL without ":" is treated as relative and needs a file base URL; without one, an
        // error is logged and nothing is loaded.
        if (baseUrl == null && !url.contains(":")) {
            String baseUrlInfo = null;
            baseUrlInfo = app.getResources().getString(R.string.base_url_missing_title);
            if (url.contains("gallery.html")) {
                baseUrlInfo = app.getResources().getString(R.string.base_url_missing_gallery);
            } else {
                baseUrlInfo = app.getResources().getString(R.string.base_url_missing_page);
            }
            String exceptionMessage = app.getResources().getString(R.string.base_url_missing_button);

            Log.e(TAG, "PPWebActivity.loadUrl - HomeBaseUrl is null");
        } else {

            
            if (!url.contains(":") && baseUrl != null) {
                // For example "page.html" is resolved against the file base URL before loading.
                url = ReaderApplication.resolveUrl(baseUrl, url);
            }

            Log.d(TAG, "PPWebActivity.loadUrl - " + url);

            // tmpBase is the URL up to its last slash, or the whole URL if no slash follows the
            // first character, and it is only logged.
            int indexOf = url.lastIndexOf('/');
            String tmpBase = url;
            if (indexOf > 0) {
                tmpBase = url.substring(0, indexOf);
            }

            Log.d(TAG, "PPWebActivity.loadUrl - url: " + url + ", baseUrl: " + tmpBase);

            webView.loadUrl(url);
        }
    }

    protected WebChromeClient createChromeClient(WebView webView) {
        return new VideoChromeClient(this, webView);
    }

    protected WebViewClient createWebViewClient(WebView webView) {
        return new GapWebViewClient(this, webView);
    }

    protected void setHeader() {
        FrameLayout headerView = (FrameLayout) findViewById(R.id.pp_navbar);
        Preconditions.checkNotNull(headerView);

        // A hidden header is made INVISIBLE, not GONE, but its height is set to 0 further down, so
        // it takes no space.
        headerView.setVisibility(showHeader ? View.VISIBLE : View.INVISIBLE);
        Log.v(TAG, "PPAbstractHeaderActivity.setHeader - setVisibility: " + showHeader);

        if (showHeader) {
            setHeaderImage(headerView);

            if (showLogo) {
                addLogo(headerView);
            }

            if (showNavigation) {
                // With navigation on, the logo is centred in its RelativeLayout parent before the
                // forward, back and open-in-browser icons are loaded.
                ImageView logo = (ImageView) headerView.findViewById(R.id.pp_logo);
                RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams)logo.getLayoutParams();
                logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                logo.setLayoutParams(logoParams);
                
                addForwardButton(headerView);
                addBackButton(headerView);
                addOpenInBrowserButton(headerView);
            }
            
            if (showCloseButton) {
                addCloseButton(headerView);
            }
        }

        // Same value as headerHeight, read again from the configuration.
        int height = this.showHeader ? ReaderApplication.dpToPx(AppConfiguration.getInstance().getUiBrowserHeaderHeight()) : 0;
        ViewGroup.LayoutParams layout = headerView.getLayoutParams();
        layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.height = height;
        headerView.setLayoutParams(layout);

    }
    
    /**
     * Gravity applied to the window whenever setWindowSize changes it; subclasses can override
     * this hook.
     */
    protected WindowManager.LayoutParams applyTopGravity(WindowManager.LayoutParams params) {
        params.gravity = Gravity.FILL;
        return params;
    }
    

    /**
     * Sets the PPWebActivity window size depending on the current layout and the
     * following optional requests read from the url fragment:
     * 
     * <ul>
     * <li>orientation: "portrait" or "landscape" request orientation lock</li>
     * <li>ppbw: numeric width</li>
     * <li>ppbh: numeric height</li>
     * <li>ppbi: insets in the format "top,left,bottom,right"</li>
     * </ul>
     */
    public void setWindowSize() {
        // Header space is subtracted from the height limits and added back when the window height
        // is set.
        int header = showHeader ? headerHeight : 0;

        if (showHeader && header > 0 && webView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.topMargin = header;
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.pp_layout);
        Preconditions.checkNotNull(relativeLayout);

        FrameLayout parentLayout = (FrameLayout) relativeLayout.getParent();


        int widthLimit = parentLayout.getWidth();
        // getWidth and getHeight return 0 until the parent has been laid out, so the limits are
        // only meaningful after layout.
        int heightLimit = parentLayout.getHeight() - header;
        Uri data = getIntent().getData();

        String orientation = FileUtils.getParameter(data.getFragment(), "orientation");
        boolean vertical = "portrait".equalsIgnoreCase(orientation);
        boolean horizontal = "landscape".equalsIgnoreCase(orientation);

        if (vertical || horizontal) {
            setRequestedOrientation(vertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        String ppbw = FileUtils.getParameter(data.getFragment(), "ppbw");
        String ppbh = FileUtils.getParameter(data.getFragment(), "ppbh");
        String ppbi = FileUtils.getParameter(data.getFragment(), "ppbi");

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight() - header;

        // Insets take priority: a four-part value sets its numbers directly as pixel margins,
        // without dp conversion, and clears ppbw and ppbh so no size request follows.
        if (ppbi != null) {
            String[] insets = ppbi.split(",");
            if (insets != null && insets.length == 4) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
                layoutParams.topMargin = Integer.parseInt(insets[0]);
                layoutParams.leftMargin = Integer.parseInt(insets[1]);
                layoutParams.bottomMargin = Integer.parseInt(insets[2]);
                layoutParams.rightMargin = Integer.parseInt(insets[3]);
                relativeLayout.setLayoutParams(layoutParams);

                WindowManager.LayoutParams params = applyTopGravity(getWindow().getAttributes());
                getWindow().setAttributes(params);
                Log.d(TAG, "PPWebActivity.setWindowSize - ?ppbi=" + layoutParams.topMargin +","+layoutParams.leftMargin+","+layoutParams.bottomMargin+","+layoutParams.rightMargin);

                ppbw = null;
                ppbh = null;
            } else {
                Log.w(TAG, "PPWebActivity.setWindowSize - ?ppbi=" + ppbi + " (expects top,left,bottom,right instead)");
            }
        }

        int widthValue = widthLimit;
        if (ppbw != null) {
            int w = 0;
            try {
                w = Integer.parseInt(ppbw);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                w = 0;
            }
            // Negative widths are made positive before conversion, and the result is capped at the
            // parent width, so a request wider than the parent keeps the full width.
            int newW = ReaderApplication.dpToPx(w < 0 ? w * -1 : w);
            widthValue = Math.min(newW, widthLimit);
            Log.d(TAG, "PPWebActivity.setWindowSize - ppbw: " + newW + ", actual: " + widthValue);
        }

        int heightValue = heightLimit;
        if (ppbh != null) {
            int h = 0;
            try {
                h = Integer.parseInt(ppbh);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                h = 0;
            }
            // Unlike the width, the height is not made positive; it is capped at heightLimit.
            int newH = ReaderApplication.dpToPx(h);
            heightValue = Math.min(newH, heightLimit);
            Log.d(TAG, "PPWebActivity.setWindowSize - ppbh: " + newH + ", actual: " + heightValue);
        }

        Log.v(TAG, "PPAbstractWebViewActivity.setWindowSize - screen: " + screenWidth + "x" + screenHeight + ", window: " + widthLimit + "x" + heightLimit
                + ", header: " + header + ", ppbw: " + ppbw + ", ppbh: " + ppbh + ", resized: " + widthValue + "x" + heightValue);

        // resize the window only if the webview size is lesser than the initial size
        if ((widthValue < widthLimit && widthValue < screenWidth) || (heightValue < heightLimit && heightValue < screenHeight)) {
            // Only a dimension that shrank is set, the other stays MATCH_PARENT; the height adds
            // the header back, so heightValue 800 with a 100 px header gives a 900 px window.
            int width = widthValue < widthLimit ? widthValue : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = heightValue < heightLimit ? heightValue + header : ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setLayout(width, height);

            WindowManager.LayoutParams params = applyTopGravity(getWindow().getAttributes());
            getWindow().setAttributes(params);
        }
    }
    
    public void openExternal(View v) {
        Log.d(TAG, "PPAbstractWebViewActivity.openExternal ");

        // Opens the current url outside this activity, then finishes it.
        ReaderApplication.openUrlSimple(this, url);
        close(v);
    }

    @Override
    public void onResult(AdvertisingController controller) {
        // a banner already dismissed by the user is not shown again
        boolean transparent = this instanceof TransparentWebViewActivity;
        // The cast requires every controller passed here to be an AdvertisingService, and
        // instances of TransparentWebViewActivity never show a banner.
        if (!transparent && !((AdvertisingService) controller).isBannerDismissed()) {
            controller.showBanner(this);
        }
    }

    /**
     * Forwards activity results to the active Facebook session, except for request code 84.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 84) {
            Session session = Session.getActiveSession();
            if (session != null) {
                session.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The cache is cleared and about:blank loaded before the default back handling, so the
        // page is replaced before the activity leaves.
        this.webView.clearCache(true);
        this.webView.loadUrl("about:blank");
        super.onBackPressed();
    }
    
    // ACTIVITY LIFECYCLE
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "PPWebActivity.onCreate");
        super.onCreate(savedInstanceState);
        // The merged JSON configuration is loaded before any configuration value is read below.
        configurator.loadMergedJson(AppConfiguration.getInstance(), this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        this.imageLoader = new DrawableLoader(getResources(), getAssets());
        this.app = (ReaderHost) getApplication();
        
        setContentView(R.layout.pp_activity_header);
        
        this.progressBar = (ProgressBar) findViewById(R.id.pp_progress_bar);
        
        Intent intent = getIntent();
        Uri data = null;
        // On recreation the URL saved in onSaveInstanceState supplies the colour parameters; an
        // empty saved value gives Uri.EMPTY.
        if (savedInstanceState != null) {
            String dataStr = savedInstanceState.getString(KEY_DATA);
            if (!StringUtils.isEmpty(dataStr)) {
                data = Uri.parse(dataStr);
            } else {
                data = Uri.EMPTY;
            }
        } else {
            data = intent.getData();
        }
        // Alpha defaults to opaque, and the default colour string is the RGB part of defaultColor,
        // so white becomes "#FFFFFF".
        int color = this.defaultColor & 0x00FFFFFF;
        int alpha = 0xFF;

        String backgroundColorStr = String.format("#%06X", color);
        if (data != null) {
            String opacity = FileUtils.getParameter(data.getFragment(), "opacity");
            if (opacity != null && opacity.length() > 0) {
                try {
                    // For example opacity=5 gives 5 * 255 / 10 = 127.5, cast to 127; a non-number
                    // keeps 255.
                    alpha = Integer.parseInt(opacity);
                    // opacity is given in tenths
                    alpha = (int) (alpha * 255.0 / 10.0);
                } catch (NumberFormatException e) {
                    alpha = 0xFF;
                }
            }

            String backgroundColor = FileUtils.getParameter(data.getFragment(), "backgroundcolor");
            if (backgroundColor != null) {
                backgroundColorStr = backgroundColor;
            }
        }
        
        int red = 0xff;
        int green = 0xff;
        int blue = 0xff;
        
        // The color string holds six hex digits once "#" is removed, such as "#1A2B3C" giving
        // r=26, g=43, b=60. A shorter value or non-hex text keeps white.
        if (backgroundColorStr != null && backgroundColorStr.length() > 0) {
            backgroundColorStr = backgroundColorStr.replace("#", "");
            try {
                red = Integer.parseInt(backgroundColorStr.substring(0, 2), 16);
                green = Integer.parseInt(backgroundColorStr.substring(2, 4), 16);
                blue = Integer.parseInt(backgroundColorStr.substring(4, 6), 16);
            } catch (RuntimeException e) {
                red = 0xff;
                green = 0xff;
                blue = 0xff;
            }

        }
        
        Log.d(TAG, "PPWebActivity.onCreate - backgroundcolor: " + backgroundColorStr + ", alpha: " + alpha + ", r: " + red + ", g: " + green + ", b: " + blue);

        // Alpha 0 becomes 1, so a fully transparent request still gives a non-zero alpha.
        this.backgroundColor = Color.argb(alpha == 0 ? 0x01 : alpha, red, green, blue);
        
        LocalBroadcastManager.getInstance(this).registerReceiver(configReceiver, new IntentFilter("FirebaseService.configurationUpdate"));

        // loadPage runs last, after backgroundColor is set, because setupWebView applies that
        // colour.
        loadPage();
    }
    
    @Override
    public void onDestroy() {
        // The receiver is removed first, then the page is blanked and the web view destroyed
        // before the super call.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(configReceiver);
        this.webView.clearCache(true);
        this.webView.loadUrl("about:blank");
        this.webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Needs webView, which loadPage sets during onCreate; the pause notice is sent through a
        // script call that the page ignores if it lacks the handler.
        this.webView.loadUrl("javascript:try { Ralsavia.pauseActivity(); } catch(e) {};");
        ReaderApplication.onActivityPaused(this);
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        // The web view is checked here and the resume notice is sent only once loadPage has
        // assigned it.
        ReaderApplication.onActivityResumed(this);
        if (this.webView != null) {
            this.webView.loadUrl("javascript:try { Ralsavia.resumeActivity(); } catch(e) {};");
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the resolved url, which onCreate reads back under KEY_DATA when the activity is
        // recreated.
        outState.putString(KEY_DATA, url);
    }
}
