/*
 * A static setter that the dependency component calls to hand a FolioFragment its configuration
 * through the fragment's public setter.
 */
package folio;

import app.config2.AppConfiguration;

/**
 * Method injector of {@link FolioFragment} (FolioComponent).
 */
public final class FolioFragmentInjector {

    private FolioFragmentInjector() {
    }

    public static void injectSetPrefsStore(FolioFragment instance, AppConfiguration prefsStore) {
        instance.setPrefsStore(prefsStore);
    }
}
