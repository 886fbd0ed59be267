/*
 * Reader-screen operations for the panel controller: five abstract methods plus three defaults
 * that only forward. Implementers need to provide only the abstract ones.
 */
package panel;

import android.net.Uri;
import android.view.View;

import app.config.ReaderSettings;

/**
 * The reader screen as its panel controller (ReaderPanelController) sees it: the controller moves
 * the pages, has the page list rebuilt, closes the reader and hands over its tap listener through
 * it.
 */
public interface PanelHost {

    Uri getDocumentUri();

    /**
     * Shows the 0-based page; fullScreen hides the bars and panels.
     */
    void scrollToPage(int page, boolean fullScreen);

    /**
     * Builds the list of page thumbnails again.
     */
    void resetAdapter();

    /**
     * Records where the reader stopped and closes it.
     */
    void saveAndClose();

    void onSettingsChanged(ReaderSettings settings);

    /**
     * The touch listener that shows and hides the bars, for the pages of the reader.
     */
    void setTouchListener(View.OnTouchListener listener);

    default void goToPage(int page, boolean animated) {
        // animated is passed on as scrollToPage's fullScreen flag, so goToPage(3, true) shows page
        // 3 with the bars and panels hidden.
        scrollToPage(page, animated);
    }

    default void onPagesChanged() {
        // This default and the one below both only rebuild the thumbnail list, the same as calling
        // resetAdapter directly.
        resetAdapter();
    }

    default void invalidatePages() {
        resetAdapter();
    }
}
