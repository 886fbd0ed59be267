package app.reader4;

import app.config.PageViewer;

/**
 * Screen that shows an issue and controls paging, the toolbar and the loading indicator.
 */
public interface ReaderScreen {

    public void pauseReading();

    public void setFullscreen(boolean flag);

    public PageViewer getIssueInfo();

    public void setPage(int currentPage);

    public String getIssueId();

    public PageContainer getPageContainer();

    public void goToPage(int pageToLoad);

    public void showNext();

    public void hideToolbar();

    public String getIssueUrl();

    public void showLoading();

    public void hideLoading();

    public void updateUi();

    public void setScrollEnabled(boolean b);

    /**
     * A text tool (selection, highlight, note) opened over the pages: the reader readies the
     * current part for it (pauseReading).
     */
    public default void onPanelOpened() {
        pauseReading();
    }

}
