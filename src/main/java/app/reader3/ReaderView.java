package app.reader3;

import android.content.res.Configuration;

import com.ralsavia.reader.model.IssueModel;

/**
 * Contract for the issue reader screen.
 */
public interface ReaderView extends Refreshable {
    /**
     * Formats of issue the reader can show.
     */
    enum IssueType {
        TYPE_FOLIO,
        TYPE_HPUB,
        TYPE_PDF
    }

    boolean isReady();

    int getCurrentPage();
    void setCurrentPage(int position);

    void setIssue(IssueModel issue);
    void setFullscreen(boolean noChrome);
    boolean isFullscreen();

    void showProgress();
    void hideProgress();
    void showLoading();
    void showError();
    void nextPage();
    void previousPage();
    /**
     * When smooth is true the move to the page is animated.
     */
    void goToPage(int index, boolean smooth);
    void showPage(int index);
    void reset();

    void showControls();
    void hideControls();
    void showMenu();
    void hideMenu();
    void showBookmarks();

    void updateTitle();
    void showMessage(String messageText);

    void dispose();
    /**
     * Reports scroll position as a pixel offset and a fraction.
     */
    void onScroll(int offset, float fraction);
    void onResume();
    boolean isLoaded();

    void saveState();

    /**
     * Screen brightness level for the reader.
     */
    void setBrightness(int level);

    void onConfigurationChanged(Configuration config);
}
