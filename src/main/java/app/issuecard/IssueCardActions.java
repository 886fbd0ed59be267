/*
 * Maps issue card actions to presenter calls, using the activity, issue and presenter held by
 * BelriMexBase. Download starts a purchase, share opens the issue, and bookmark, move and open all
 * refresh the detail info. Rename and delete do nothing.
 */
package app.issuecard;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.navigation.IssueListener;
import app.presenter.BelriMexView;
import com.ralsavia.reader.model.IssueModel;
import belrimex.BelriMexBase;

public class IssueCardActions extends BelriMexBase {

    public IssueCardActions(FragmentActivity activity, IssueModel issue, IssueListener listener, BelriMexView presenter) {
        super(activity, issue, listener, presenter);
    }

    /**
     * Shared target of the bookmark, move and open actions, so changing this changes all three.
     */
    private void dispatchAction() {
        presenter.updateDetailInfo(activity, issue);
    }

    @Override
    public void onItemRename(View v) {
// do nothing
    }

    @Override
    public void onItemDownload(View v) {
        presenter.purchaseIssue(activity, issue);
    }

    @Override
    public void onItemShare(View v) {
        presenter.openIssue(activity, issue);
    }

    @Override
    public void onItemBookmark(View v) {
        dispatchAction();
    }

    @Override
    public void onItemMove(View v) {
        dispatchAction();
    }

    @Override
    public void onItemOpen(View v) {
        dispatchAction();
    }

    @Override
    public void onItemDelete(View v) {
// do nothing
    }
}
