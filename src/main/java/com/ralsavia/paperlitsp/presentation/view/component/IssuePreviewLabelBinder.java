/*
 * Writes an IssueListener straight into an IssuePreviewLabelTextView's package-visible field, so
 * code outside the view can supply it.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.navigation.IssueListener;

public final class IssuePreviewLabelBinder {

    public static void setIssuePreviewLabelModel(IssuePreviewLabelTextView instance, IssueListener model) {
        instance.issueOpenListener = model;
    }

}
