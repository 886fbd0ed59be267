/*
 * Button that, when clicked, opens a preview of the issue last passed to bindIssue, through
 * issueOpenListener and with the activity given to setActivity; bindIssue also sets the button's
 * visibility from the issue's purchase status.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPButton;

import app.issue.cache.IssuePurchaseType;

import app.bootstrap.Injector;

import app.navigation.IssueListener;

public class IssuePreviewLabelTextView extends PPButton implements View.OnClickListener {

    private IssueModel issue;
    /**
     * This field is not assigned in this class, and clicks do nothing while it is null.
     */
    IssueListener issueOpenListener;

    public IssuePreviewLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private FragmentActivity activity;

    private void init() {
        if (!isInEditMode()) {
            Injector.injectIssuePreviewLabelTextView(this);
            this.setOnClickListener(this);
        }
    }

    private void applyVisibility(IssuePurchaseType issueStatus) {
        // The status's download flags value goes straight to setVisibility, so it must be one of
        // the view visibility constants.
        this.setVisibility(issueStatus.getDownloadFlags());
    }

    public void bindIssue(IssueModel issue) {
        this.issue = issue;

        // An archived issue shows the button only when it is marked favorite; otherwise the button
        // is removed from the layout.
        if (issue.getStatus().equals(IssuePurchaseType.ARCHIVED)) {
            setVisibility(issue.isFavorite() ? VISIBLE : GONE);
        } else {
            applyVisibility(issue.getStatus());
        }
    }

    @Override
    public void onClick(View v) {
        if (issueOpenListener != null) {
            this.issueOpenListener.openIssuePreview(issue, this.activity);
        }
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }
}
