/*
 * Reports an ad that is ready, as a WebPanelFragment, and reports when the ad is closed.
 */
package app.advertising;

import app.webpanel.WebPanelFragment;

public interface AdListener {
    void onAdReady(WebPanelFragment advert);
    void onAdClosed();
}
