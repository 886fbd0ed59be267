/*
 * Handles taps on a single issue item. Download taps call the inherited presenter's purchaseIssue,
 * share taps call openIssue, and delete taps call showIssue with the stored position. Open,
 * bookmark, move and rename do nothing.
 */
package app.issue.actions;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.presenter.BelriMexView;

import belrimex.BelriMexBase;

import app.navigation.IssueListener;

public class BelriMexListener extends BelriMexBase {


    /**
     * Starts at -1, but the constructor always overwrites it with the caller's position. Only
     * onItemDelete reads it.
     */
    private int position = -1;

    public BelriMexListener(FragmentActivity activity,
                                IssueModel issue,
                                IssueListener listener,
                                int position,
                                BelriMexView belriMexView) {
        super(activity, issue, listener, belriMexView);
        this.position = position;
    }

    @Override
    public void onItemOpen(View v) {

    }

    @Override
    public void onItemDownload(View v) {
        presenter.purchaseIssue(activity, issue);
    }


    @Override
    public void onItemBookmark(View v) {

    }

    @Override
    public void onItemMove(View v) {

    }

    @Override
    public void onItemRename(View v) {

    }

    @Override
    public void onItemShare(View v) {
        presenter.openIssue(activity, issue);
    }


    @Override
    public void onItemDelete(View v) {
        presenter.showIssue(activity, issue, position);
    }


}
