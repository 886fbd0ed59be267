/*
 * Writes an AppConfiguration straight into a FeaturedArticlePagerAdapter's package-visible
 * configuration field, with no other work.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;

public final class ListenerBinder {

    public static void setListener(FeaturedArticlePagerAdapter instance, AppConfiguration listener) {
        instance.configuration = listener;
    }

}
