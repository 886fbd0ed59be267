/*
 * Implements every AdBanner method as an empty body, so show, pause and destroy calls have no
 * effect. This includes the inherited show, which forwards to the empty showBannerWithConfig.
 */
package app.advertising;

import android.app.Activity;
import android.widget.RelativeLayout;

public class NoOpAdBanner implements AdBanner {
    @Override
    public void showBanner(Activity activity, RelativeLayout relativeLayout, String bannerUrl, int position, int width, int height, int refresh, int interval, int padding, String backgroundColor, int backgroundVerticalPadding) {
    }

    @Override
    public void showBannerWithConfig(Activity activity, RelativeLayout relativeLayout, String bannerUrl, int position, AdBannerConfig adBannerConfig) {
    }

    @Override
    public void pauseBanner(Activity activity) {
    }

    @Override
    public void destroyBanner(Activity activity) {
    }
}
