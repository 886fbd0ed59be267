/*
 * Hands out a new DefaultAdBanner on every call, whatever nonce is passed.
 */
package app.advertising;

import app.adbanner.DefaultAdBanner;

public class AdBannerFactory {
    public AdBanner createBanner(String nonce) {
        return new DefaultAdBanner();
    }
}
