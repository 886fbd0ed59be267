/*
 * Contract for an ad component that is initialized with the application, an activity and the
 * configuration, reports whether it is enabled, and shows banners and interstitials.
 */
package app.advertising2;

import android.app.Activity;

import app.advertising.AdListener;
import app.config.AppConfiguration;
import app.reader4.ReaderApplication;

public interface AdvertisingController {
    void attachActivity(Activity activity);

    void initialize(ReaderApplication connection, Activity activity, AppConfiguration settings);

    boolean isEnabled();

    void showBanner(Activity activity);

    void showInterstitial(AdListener listener);
}
