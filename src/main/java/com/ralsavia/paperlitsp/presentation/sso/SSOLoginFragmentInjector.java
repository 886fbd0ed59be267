/*
 * A single static setter that stores the configuration dependency in SSOLoginFragment's
 * package-private field, with no null check. It must run before the fragment reads that field.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import app.config2.AppConfiguration;

/**
 * Sets the package-private field of SSOLoginFragment that the injector fills.
 */
public final class SSOLoginFragmentInjector {

    private SSOLoginFragmentInjector() {
    }

    public static void setConfigRepository(SSOLoginFragment instance, AppConfiguration configRepository) {
        instance.configRepository = configRepository;
    }
}
