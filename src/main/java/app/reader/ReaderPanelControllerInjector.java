/*
 * Static helper that assigns a panel listener to a controller's readerFragment field from outside
 * it; it does nothing else.
 */
package app.reader;

import app.toc.PanelListener;

/**
 * Field setter for ReaderPanelController; it sits beside the controller because the field is
 * package-private.
 */
public final class ReaderPanelControllerInjector {

    private ReaderPanelControllerInjector() {
    }

    public static void setPanelListener(ReaderPanelController instance, PanelListener panelListener) {
        instance.readerFragment = panelListener;
    }
}
