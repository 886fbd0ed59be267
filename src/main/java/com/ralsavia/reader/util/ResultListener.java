package com.ralsavia.reader.util;

import app.advertising2.AdvertisingController;

/**
 * Listener that receives a result from an {@link AdvertisingController}.
 */
public interface ResultListener {
    /**
     * Reports the result.
     * @param result the {@link AdvertisingController} instance reporting the result.
     */
    void onResult(AdvertisingController result);
}
