/*
 * Reader screen contract in which most high-level calls are default methods forwarding to a panel
 * or bar method declared further down. An implementer must supply getCurrentPage, goToPage,
 * dispose, onResume, onConfigurationChanged and the panel methods. The pairing is set by the
 * defaults, not by the names: for example, showError opens the unavailable dialog, nextPage
 * toggles bookmarks, and refresh, which overrides Refreshable's, toggles the bars.
 */
package app.reader3;

import android.content.res.Configuration;

import com.ralsavia.reader.model.IssueModel;

public interface ReaderView extends Refreshable {
    enum IssueType {
        TYPE_FOLIO,
        TYPE_HPUB,
        TYPE_PDF
    }

    /**
     * isReady returns exactly what isActionBarShowing returns.
     */
    default boolean isReady() { return isActionBarShowing(); }

    int getCurrentPage();
    default void setCurrentPage(int position) { updateDownloadedPage(position); }

    default void setIssue(IssueModel issue) { showDownloadPanel(issue); }
    default void setFullscreen(boolean noChrome) { hideAllPanels(noChrome); }
    /**
     * isFullscreen returns closeOpenPanels' result, so asking it also runs that panel method.
     */
    default boolean isFullscreen() { return closeOpenPanels(); }

    /**
     * showProgress and reset both end in refreshPanels.
     */
    default void showProgress() { refreshPanels(); }
    default void hideProgress() { invalidatePages(); }
    default void showLoading() { hideDownloadPanel(); }
    default void showError() { showUnavailableDialog(); }
    default void nextPage() { toggleBookmarks(); }
    default void previousPage() { toggleBottomPanel(); }
    void goToPage(int index, boolean smooth);
    default void showPage(int index) { updateToolbar(index); }
    default void reset() { refreshPanels(); }

    default void showControls() { toggleSearch(); }
    default void hideControls() { hideActionBar(); }
    default void showMenu() { toggleReaderFragment(); }
    default void hideMenu() { showPopupMenu(); }
    /**
     * showBookmarks and refresh both end in toggleBars.
     */
    default void showBookmarks() { toggleBars(); }

    default void updateTitle() { cancelTimer(); }
    default void showMessage(String messageText) { updateSubtitle(messageText); }

    void dispose();
    /**
     * The offset is passed as numberOfPages and the fraction as loadingPercentage.
     */
    default void onScroll(int offset, float fraction) { updateDownloadProgress(offset, fraction); }
    void onResume();
    default boolean isLoaded() { return isDownloading(); }

    default void saveState() { setupPanels(); }

    default void setBrightness(int level) { onBookmarkChanged(level); }

    void onConfigurationChanged(Configuration config);

    default void refresh() { toggleBars(); }

    /**
     * Same as calling goToPage with the same arguments.
     */
    default void scrollToPage(int index, boolean smooth) { goToPage(index, smooth); }

    /**
     * Same value as getCurrentPage.
     */
    default int getCurrentPageIndex() { return getCurrentPage(); }

    // The panels and bars of the reader (ReaderPanelController); the names above hand over to them.

    void setupPanels();
    void refreshPanels();
    void toggleBars();
    boolean isActionBarShowing();
    void hideActionBar();
    boolean closeOpenPanels();
    void hideAllPanels(boolean hideBars);
    void toggleSearch();
    void toggleBookmarks();
    void toggleBottomPanel();
    void toggleReaderFragment();
    void showPopupMenu();
    /**
     * No default above calls expandScrubberPanel or onPagesChanged, so those are reached only by
     * direct calls.
     */
    void expandScrubberPanel();
    void cancelTimer();
    void showUnavailableDialog();
    void onPagesChanged();
    void invalidatePages();
    boolean isDownloading();
    void showDownloadPanel(IssueModel issueModel);
    void hideDownloadPanel();
    void updateDownloadProgress(int numberOfPages, float loadingPercentage);
    void updateDownloadedPage(int page);
    void updateToolbar(int position);
    void updateSubtitle(String text);
    void onBookmarkChanged(int position);
}
