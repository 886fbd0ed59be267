/*
 * Contract an issue list screen implements so the code that drives it can push issue lists,
 * archive changes and download completion into the view, and end its progress display. It adds
 * these calls to those of IssueViewDelegate.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

import app.issues2.IssueViewDelegate;

/**
 * The adapter of an issue list screen (list or cover flow): shows the issues and follows their
 * download and archive state.
 */
public interface IssueAdapter extends IssueViewDelegate {

    /**
     * Receives the issues to show.
     */
    void showIssues(List<IssueModel> issues);

    /** Shows the issues with their current archive state. */
    void showArchive(List<IssueModel> issues);

    /** Archived issues were deleted; those not in the list are no longer archived. */
    void showIssuesList(List<PPIssue> archived);

    /** Highlights the issue of the publication. */
    void showToast(String publicationId, String issueId);

    /** The issue was downloaded and is now archived. */
    void showDialog(String issueId, String publicationId);

    /**
     * Ends the progress display.
     */
    void hideProgress();
}
