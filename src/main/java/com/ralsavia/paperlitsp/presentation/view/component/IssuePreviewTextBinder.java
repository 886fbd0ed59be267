/*
 * Writes an IssueListener straight into an IssuePreviewTextView's package-visible field, with no
 * other work.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.navigation.IssueListener;

public final class IssuePreviewTextBinder {

    public static void setIssuePreviewModel(IssuePreviewTextView instance, IssueListener model) {
        instance.issueOpenListener = model;
    }

}
