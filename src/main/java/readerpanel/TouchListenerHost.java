package readerpanel;

import android.net.Uri;
import android.view.View;

import config.PageCapture;
import app.config.ReaderSettings;
import app.reader.ReaderTouchListener;
import panel.PanelHost;

/**
 * The folio reader screen as its panel controller sees it: a PanelHost whose calls are taken up
 * by the folio screen's own steps (going to a page, taking the tap listener, closing the reader,
 * rebuilding the page list), plus what the folio screen answers of its own.
 */
public interface TouchListenerHost extends PanelHost {

    @Override
    void goToPage(int position, boolean animate);

    void setTouchListener(ReaderTouchListener touchListener);

    /**
     * The content is read: the pages can be shown.
     */
    void onContentLoaded();

    boolean isFavorite();

    /**
     * Hands a picture of the page now shown to the callback.
     */
    void captureCover(PageCapture.PageImageCallback imageCallback);

    /**
     * Records how far the issue got and closes the reader.
     */
    void onReaderClosed();

    void rebuildPagerAdapter();

    Uri getCoverUri();

    @Override
    default void setTouchListener(View.OnTouchListener listener) {
        if (listener instanceof ReaderTouchListener) {
            setTouchListener((ReaderTouchListener) listener);
        }
    }

    @Override
    default void scrollToPage(int page, boolean fullScreen) {
        goToPage(page, fullScreen);
    }

    @Override
    default void resetAdapter() {
        rebuildPagerAdapter();
    }

    @Override
    default void saveAndClose() {
        onReaderClosed();
    }

    @Override
    default Uri getDocumentUri() {
        return getCoverUri();
    }

    /**
     * The folio reader has no reader settings of its own to take.
     */
    @Override
    default void onSettingsChanged(ReaderSettings settings) {
    }
}
