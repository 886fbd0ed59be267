/*
 * A Binder that carries an AdvertisingService, so a component bound to it can get the service back
 * through getAdService.
 */
package app.advertising;

import android.os.Binder;

import app.advertising2.AdvertisingService;

public class AdBinder extends Binder {
    private final AdvertisingService adService;

    public AdBinder(AdvertisingService advertisingService) {
        this.adService = advertisingService;
    }
    public AdvertisingService getAdService() {
        return this.adService;
    }
}
