/*
 * Declares how a banner ad is shown, paused and destroyed for an activity. The default show
 * forwards straight to showBannerWithConfig, so that path only ever reaches the config-based
 * method.
 */
package app.advertising;

import android.app.Activity;
import android.widget.RelativeLayout;

public interface AdBanner {
    /**
     * Takes one by one the same sizing, timing and styling values that AdBannerConfig reads from a
     * banner URL.
     */
    void showBanner(Activity activity, RelativeLayout relativeLayout, String bannerUrl, int position, int width, int height, int refresh, int interval, int padding, String backgroundColor, int backgroundVerticalPadding);

    void showBannerWithConfig(Activity activity, RelativeLayout relativeLayout, String bannerUrl, int position, AdBannerConfig adBannerConfig);

    void pauseBanner(Activity activity);

    void destroyBanner(Activity activity);

    default void show(Activity activity, RelativeLayout relativeLayout, String bannerUrl, int position, AdBannerConfig adBannerConfig) {
        showBannerWithConfig(activity, relativeLayout, bannerUrl, position, adBannerConfig);
    }
}
