package app.issue.action;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.navigation.IssueListener;
import app.presenter.BelriMexView;
import belrimex.BelriMexBase;

public class IssueActionHandler extends BelriMexBase {

    public IssueActionHandler(FragmentActivity activity, IssueModel issue, IssueListener issueReloader, BelriMexView belriMexView) {
        super(activity, issue, issueReloader, belriMexView);
    }

    /**
     * Download and share go straight to the presenter; delete and rename share one generic action.
     */
    @Override
    public void onItemDownload(View view) {
        presenter.purchaseIssue(activity, issue);
    }

    @Override
    public void onItemShare(View view) {
        presenter.openIssue(activity, issue);
    }

    @Override
    public void onItemDelete(View view) {
        runAction();
    }

    @Override
    public void onItemRename(View view) {
        runAction();
    }

    @Override
    public void onItemOpen(View view) {
        //do nothing
    }

    @Override
    public void onItemBookmark(View view) {
        //do nothing
    }

    @Override
    public void onItemMove(View view) {
        //do nothing
    }

    /**
     * Delete and rename both only refresh the detail info.
     */
    private void runAction() {
        presenter.updateDetailInfo(activity, issue);
    }
}
