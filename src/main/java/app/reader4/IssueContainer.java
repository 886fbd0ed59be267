/*
 * Gives the reader's parts access to the open issue, its page state, search results and
 * orientation, and accepts a listener for page image downloads.
 */
package app.reader4;

import app.config.IssueDownloader;
import app.reader3.IssueData;

import com.ralsavia.reader.model.issue.PPIssue;

public interface IssueContainer {
    public void setDownloadListener(IssueDownloader.PageImageCallback downloadListener);

    public boolean isLandscape();

    public PPIssue getIssue();

    public int getPageCount2();

    /**
     * The zero-based page shown now (what getPageCount2 gives).
     */
    default int getCurrentPage() {
        return getPageCount2();
    }

    public IssueData getSearchResults();

    public PageIndex getState();
}
