package app.advertising2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.view.PPAdView;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

/** Job 26: the advertising the configuration names is shown where the app puts it. */
public class AdvertisingTest extends AppTest {

    @Test
    public void splashShowsSponsorLogoThenGoesHome() throws Exception {
        AtomicBoolean logoShown = new AtomicBoolean();
        Activity home = follow(startSplash(null), a -> {
            if (a instanceof SPSplashScreenActivity) {
                ImageView logo = a.findViewById(R.id.sp_splash_sponsor_logo);
                if (logo.getVisibility() == View.VISIBLE && logo.getDrawable() != null) {
                    logoShown.set(true);
                }
            }
            return a instanceof PPNativeHomeActivity;
        }, 20000);

        assertTrue("the splash shows the configuration's sponsor logo", logoShown.get());
        assertEquals(PPNativeHomeActivity.class, home.getClass());
    }

    @Test
    public void readerPageChangeOpensConfiguredInterstitial() throws Exception {
        Activity home = launch(null);

        // What the folio reader's pager calls when the reader turns a page.
        assertTrue(PPInterstitialAdActivity.tryShowAd(home, true));
        Activity ad = follow(home, a -> a instanceof PPInterstitialAdActivity, 10000);

        assertEquals(PPInterstitialAdActivity.class, ad.getClass());
        assertEquals(server.getUrl() + "/web/ads/interstitial.html?refresh=60&width=300&height=250",
                ad.getIntent().getDataString());
        assertEquals(300, ad.getIntent().getIntExtra("width", 0));
        assertEquals(250, ad.getIntent().getIntExtra("height", 0));
        assertEquals("interstitial", ((PPAdView) ad.findViewById(R.id.adView)).getType());
    }
}
