/*
 * Caches the open issue's page count, reading it once on construction and again on each refresh,
 * so getPageCount never calls into the reader.
 */
package app.scrubber;

import app.reader3.IssueData;

/**
 * What the reader's scrubber (page slider) shows: the number of pages of the open issue, read
 * again from the reader on refresh.
 */
public class ScrubberState {

    private final IssueData issueData;
    private int pageCount;

    public ScrubberState(IssueData issueData) {
        this.issueData = issueData;
        refresh();
    }

    public void refresh() {
        int count = 0;
        try {
            // A missing issue or a failed read counts as zero pages, and negative counts are
            // clamped to 0.
            count = issueData != null ? issueData.getPageCount() : 0;
        } catch (RuntimeException e) {
            // no issue open yet
        }
        pageCount = Math.max(0, count);
    }

    public int getPageCount() {
        return pageCount;
    }
}
