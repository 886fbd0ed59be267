package com.ralsavia.reader.util;

import app.config2.AppConfiguration;

/**
 * This is a simple binder class used to set app config used in the {@link CoverUrlProvider}
 */
public final class CoverUrlProviderBinder {

    /**
     * Sets the configuration the provider needs before getCoverUrl is called.
     */
    public static void setSettings(CoverUrlProvider coverUrlProvider, AppConfiguration settings) {
        coverUrlProvider.settings = settings;
    }
}
