/*
 * Routes each item action from the BelriMexBase callbacks to a presenter call for the inherited
 * issue and activity. Open previews the issue, share opens it, and move updates its detail info.
 * Rename, delete, download and bookmark all start a purchase. The clicked view passed to each
 * handler is not read.
 */
package reader3;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.presenter.BelriMexView;

import belrimex.BelriMexBase;

import app.navigation.IssueListener;

public class TemplateSixAdapter extends BelriMexBase {

    public TemplateSixAdapter(FragmentActivity activity, IssueModel issueModel, IssueListener listener, BelriMexView presenter) {
        super(activity, issueModel, listener, presenter);
    }

    @Override
    public void onItemRename(View view) {
        // Same purchase call as delete, download and bookmark.
        presenter.purchaseIssue(activity, issue);
    }

    @Override
    public void onItemDelete(View view) {
        presenter.purchaseIssue(activity, issue);
    }

    @Override
    public void onItemShare(View view) {
        // Routed to openIssue rather than a share call.
        presenter.openIssue(activity, issue);
    }

    @Override
    public void onItemMove(View view) {
        presenter.updateDetailInfo(activity, issue);
    }

    @Override
    public void onItemOpen(View view) {
        presenter.previewIssue(activity, issue);
    }

    @Override
    public void onItemDownload(View view) {
        presenter.purchaseIssue(activity, issue);
    }

    @Override
    public void onItemBookmark(View view) {
        presenter.purchaseIssue(activity, issue);
    }

}
