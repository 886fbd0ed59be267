package app.nav;

import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;

import app.config2.ColorApplier;

/**
 * Assigns the color applier to the selection bar's configuration listener field.
 */
public final class SelectionBarBinder {

    /**
     * Writes the field directly, replacing any listener already set on the bar.
     */
    public static void bindSelectionBar(NativeHomeSelectionBar bar, ColorApplier applier) {
        bar.liveConfigurationListener = applier;
    }
}
