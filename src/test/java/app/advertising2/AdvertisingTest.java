/*
 * These tests drive the app, through ReaderTest's launch, follow and openReader helpers, to where
 * each ad is placed, and check it there: the sponsor logo on the splash, a banner overlay that
 * moves with the user from the web home to the header browser, an interstitial activity opened on
 * a page turn, and the reader's banner and full-page ad. Expected addresses are built from the
 * shared test server's URL.
 */
package app.advertising2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderTest;
import com.ralsavia.reader.view.PPAdView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.reader4.ReaderApplication;
import app.reader5.BaseWebViewActivity;
import app.webpanel.WebPanelFragment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The advertising the configuration names is shown where the app puts it. */
public class AdvertisingTest extends ReaderTest {

    @Test
    public void splashShowsSponsorLogoThenGoesHome() throws Exception {
        // The condition given to follow sees each activity on the way, so the logo is checked
        // while the splash is still up and the result is kept here; by the end, only the home
        // activity is returned.
        AtomicBoolean logoShown = new AtomicBoolean();
        Activity home = follow(startSplash(null), a -> {
            if (a instanceof SPSplashScreenActivity) {
                ImageView logo = a.findViewById(R.id.sp_splash_sponsor_logo);
                // Both checks are needed: a view can be visible with no image set on it.
                if (logo.getVisibility() == View.VISIBLE && logo.getDrawable() != null) {
                    logoShown.set(true);
                }
            }
            // True only for the home activity, where follow stops and which it returns.
            return a instanceof PPNativeHomeActivity;
        }, 20000);

        assertTrue("the splash shows the configuration's sponsor logo", logoShown.get());
        assertEquals(PPNativeHomeActivity.class, home.getClass());
    }

    @Test
    public void webHomeShowsBannerOverlayThatFollowsToBrowser() throws Exception {
        // Waiting on the banner rather than on the activity type makes sure the banner container
        // already holds its view.
        Activity webHome = follow(launch("ralsavia://openhomeweb"), a -> banner(a) != null, 10000);
        assertEquals(BaseWebViewActivity.class, webHome.getClass());
        WebView banner = banner(webHome);
        assertTrue("the banner is shown", banner.isShown());
        assertEquals("file:///android_asset/ads/banner-overlay.html?width=320&height=50",
                Shadows.shadowOf(banner).getLastLoadedUrl());
        // The query's width of 320 is in dp, so the view's layout width is expected to be the same
        // value in pixels.
        assertEquals(ReaderApplication.dpToPx(320), banner.getLayoutParams().width);
        // Opening the asset throws if the banner's page is not packaged, which fails the test.
        webHome.getAssets().open("ads/banner-overlay.html").close();

        // a link of the page that opens in the app's browser takes the banner along
        WebView page = webHome.findViewById(R.id.pp_webview);
        // The link is handed to the page's client as a tap would hand it; the checks below expect
        // this ppbt=header link to open PPHeaderActivity.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                server.getUrl() + "/web/contents/impressum.html?ppbt=header");
        Activity browser = follow(webHome, a -> a instanceof PPHeaderActivity && banner(a) != null, 10000);
        assertEquals(PPHeaderActivity.class, browser.getClass());
        // assertSame, not assertEquals: the browser must hold the very WebView object that the web
        // home showed.
        assertSame(banner, banner(browser));
    }

    /** The banner web view shown in the activity's banner container, or null. */
    private static WebView banner(Activity activity) {
        // Null when the activity has no banner container or it is still empty; only the first
        // child is taken, cast to a WebView.
        ViewGroup container = activity.findViewById(R.id.bannerContainer);
        return container != null && container.getChildCount() > 0 ? (WebView) container.getChildAt(0) : null;
    }

    @Test
    public void readerPageChangeOpensConfiguredInterstitial() throws Exception {
        Activity home = launch(null);

        // What the folio reader's pager calls when the reader turns a page.
        assertTrue(PPInterstitialAdActivity.tryShowAd(home, true));
        // tryShowAd returned true, so an interstitial activity is expected to start from the home
        // activity.
        Activity ad = follow(home, a -> a instanceof PPInterstitialAdActivity, 10000);

        assertEquals(PPInterstitialAdActivity.class, ad.getClass());
        // The size comes both in the address's query and as separate width and height extras,
        // checked below.
        assertEquals(server.getUrl() + "/web/ads/interstitial.html?refresh=60&width=300&height=250",
                ad.getIntent().getDataString());
        assertEquals(300, ad.getIntent().getIntExtra("width", 0));
        assertEquals(250, ad.getIntent().getIntExtra("height", 0));
        assertEquals("interstitial", ((PPAdView) ad.findViewById(R.id.adView)).getType());

        // the user closes the ad with its close button
        tap(ad.findViewById(R.id.adCloseButton));
        // isFinishing is true once finish has been called, before the activity is destroyed.
        assertTrue("the ad is gone", ad.isFinishing());
    }

    @Test
    public void readerShowsFullPageInterstitialAfterConfiguredFlips() throws Exception {
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/1", 1);

        // the reader's banner is shown again when the user comes back to the reader
        ViewGroup bannerLayout = reader.findViewById(R.id.adBannerLayout);
        assertTrue("the banner is shown", bannerLayout.getChildCount() == 1 && bannerLayout.getChildAt(0).isShown());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start and resume run in the order Android uses when the user
        // leaves the reader and comes back.
        instrumentation.callActivityOnPause(reader);
        instrumentation.callActivityOnStop(reader);
        instrumentation.callActivityOnRestart(reader);
        instrumentation.callActivityOnStart(reader);
        instrumentation.callActivityOnResume(reader);
        // The condition ignores its activity and waits on the banner layout captured above.
        follow(reader, a -> bannerLayout.getChildCount() > 0, 5000);
        // Still exactly one child, so no second banner was added beside the first.
        assertEquals(1, bannerLayout.getChildCount());
        WebView banner = (WebView) bannerLayout.getChildAt(0);
        assertTrue("the banner is shown again", banner.isShown());
        assertEquals(server.getUrl() + "/web/ads/banner.html?width=320&height=50&refresh=30",
                Shadows.shadowOf(banner).getLastLoadedUrl());

        // with a count of 5 the third flip prepares the full-page ad, the fourth brings it in
        for (int flip = 1; flip <= 4; flip++) {
            reader.findViewById(R.id.flipNextButton).performClick();
            // Runs the main looper's tasks that are due within one second, so the work each flip
            // schedules happens before the next flip.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        // The ad is looked up by its fragment tag; with no such fragment the next line fails on
        // null.
        WebPanelFragment ad = (WebPanelFragment) reader.getSupportFragmentManager().findFragmentByTag("INTERSTITIAL");
        assertEquals(server.getUrl() + "/web/ads/fullpage.html", ad.getUrl());
        assertTrue(reader.isInterstitialShown());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.interstitialLayout).getVisibility());
    }
}
