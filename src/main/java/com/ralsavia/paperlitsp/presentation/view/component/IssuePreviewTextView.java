/*
 * Image view that takes its visibility from the purchase status of the issue passed to bindIssue,
 * and on click asks issueOpenListener to open that issue's preview in the activity given to
 * setActivity.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.issue.cache.IssuePurchaseType;

import app.bootstrap.Injector;

import app.navigation.IssueListener;

public class IssuePreviewTextView extends androidx.appcompat.widget.AppCompatImageView implements View.OnClickListener {

    private IssueModel issue;
    IssueListener issueOpenListener;
    private FragmentActivity activity;

    public IssuePreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // In the layout editor, injection and the click listener are both skipped, so the view
        // never reacts to clicks there.
        if (!isInEditMode()) {
            Injector.injectIssuePreviewTextView(this);
            this.setOnClickListener(this);
        }
    }

    private void applyVisibility(IssuePurchaseType issueStatus) {
        this.setVisibility(issueStatus.getDownloadFlags());
    }

    public void bindIssue(IssueModel issue) {
        this.issue = issue;
        // An archived issue is visible only when it is a favorite. Any other status is mapped
        // through getDownloadFlags into a visibility value.
        if (issue.getStatus().equals(IssuePurchaseType.ARCHIVED)) {
            setVisibility(issue.isFavorite() ? VISIBLE : GONE);
        } else {
            applyVisibility(issue.getStatus());
        }
    }

    @Override
    public void onClick(View v) {
        if (issueOpenListener != null) {
            this.issueOpenListener.openIssuePreview(issue, activity);
        }
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }
}
