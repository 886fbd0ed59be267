package app.nativehome;

import app.config2.ColorApplier;
import app.nav.ItemStyleProvider;

public final class RequestConfigurator {
    /**
     * Stores the listener in the fragment's liveConfigurationListener field; the fragment must
     * already exist.
     */
    public static void setRequestListener(final NewsstandFragment fragment, final ColorApplier listener) {
        fragment.liveConfigurationListener = listener;
    }

    /**
     * Stores the handler in the fragment's templateManager field.
     */
    public static void setRequestHandler(final NewsstandFragment fragment, final ItemStyleProvider handler) {
        fragment.templateManager = handler;
    }
}
