/*
 * Static helpers that set fields on a DialogFactory: injectStore assigns the configuration, and
 * injectSettings assigns the ItemStyleProvider to templateManager.
 */
package app.injection;

import app.config2.AppConfiguration;
import app.nav.ItemStyleProvider;

public final class ReaderInjector {

    public static void injectStore(DialogFactory dialogFactory,
                                   AppConfiguration configuration) {
        dialogFactory.configuration = configuration;
    }

    public static void injectSettings(DialogFactory dialogFactory,
                                      ItemStyleProvider settings) {
        dialogFactory.templateManager = settings;
    }

}
