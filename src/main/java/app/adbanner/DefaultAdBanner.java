/*
 * Shows one web banner at a time. showBanner tears down any previous banner and adds a new web
 * view to the layout. When the refresh period is positive, it reloads the same URL on the main
 * thread at that period until pauseBanner or destroyBanner removes the pending reload. All calls
 * share one handler and one reload runnable, so removing callbacks in one place stops every
 * pending reload, and after a pause only showBanner starts reloading again.
 */
package app.adbanner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import app.advertising.AdBanner;
import app.advertising.AdBannerConfig;
import app.text.StringUtils;

/**
 * The advertising banner: a web view with the banner page, width x height dp, at the bottom of the
 * given layout with padding around it, reloaded every "refresh" seconds while shown.
 */
public class DefaultAdBanner implements AdBanner {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private String bannerUrl;
    /**
     * Seconds between reloads; 0 or less means the banner loads once.
     */
    private int refreshSeconds;

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            // Once the banner is destroyed the cycle ends here, since nothing is rescheduled.
            if (webView != null && bannerUrl != null) {
                webView.loadUrl(bannerUrl);
                scheduleReload();
            }
        }
    };

    @Override
    public void showBanner(Activity activity, RelativeLayout relativeLayout, String bannerUrl, int width, int height, int padding, int position, int refresh, int interval, String backgroundColor, int backgroundVerticalPadding) {
        // A missing activity, layout or URL returns before destroyBanner, leaving any current
        // banner in place.
        if (activity == null || relativeLayout == null || StringUtils.isEmpty(bannerUrl)) {
            return;
        }
        // Removing the previous web view and its pending reload first keeps repeated calls from
        // stacking banners or reload timers.
        destroyBanner(activity);
        this.bannerUrl = bannerUrl;
        this.refreshSeconds = refresh;

        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(activity, width), dp(activity, height));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int paddingPx = dp(activity, padding);
        params.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);
        relativeLayout.addView(webView, params);

        // The colour and its vertical padding apply to the whole layout and are skipped together
        // when no colour is given; an unparseable colour still applies the padding.
        if (!StringUtils.isEmpty(backgroundColor)) {
            try {
                relativeLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            } catch (IllegalArgumentException e) {
                // an unreadable colour keeps the layout's background
            }
            int verticalPx = dp(activity, backgroundVerticalPadding);
            relativeLayout.setPadding(relativeLayout.getPaddingLeft(), verticalPx, relativeLayout.getPaddingRight(), verticalPx);
        }

        webView.loadUrl(bannerUrl);
        scheduleReload();
    }

    @Override
    public void showBannerWithConfig(Activity activity, RelativeLayout relativeLayout, String bannerUrl, int position, AdBannerConfig config) {
        showBanner(activity, relativeLayout, bannerUrl, config.getWidth(), config.getHeight(), config.getPadding(), position,
                config.getRefresh(), config.getInterval(), config.getBackgroundColor(), config.getBackgroundVerticalPadding());
    }

    @Override
    public void pauseBanner(Activity activity) {
        handler.removeCallbacks(reload);
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void destroyBanner(Activity activity) {
        handler.removeCallbacks(reload);
        if (webView != null) {
            if (webView.getParent() instanceof RelativeLayout) {
                ((RelativeLayout) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    private void scheduleReload() {
        handler.removeCallbacks(reload);
        if (refreshSeconds > 0) {
            // Converted to milliseconds as a long, so 30 gives 30000 ms and large values do not
            // overflow int arithmetic.
            handler.postDelayed(reload, refreshSeconds * 1000L);
        }
    }

    private static int dp(Activity activity, int value) {
        // Converts dp to pixels, rounded to the nearest whole pixel: 50 dp at density 2.0 gives
        // 100 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics()));
    }
}
