/*
 * Maps item actions on one issue to presenter calls, passing the activity and issue kept by
 * BelriMexBase. Download calls purchaseIssue, share calls openIssue, and delete and bookmark both
 * call updateDetailInfo.
 */
package issue.action;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;
import belrimex.BelriMexBase;
import app.navigation.IssueListener;
import app.presenter.BelriMexView;

public class IssueActionListener extends BelriMexBase {

    public IssueActionListener(FragmentActivity activity, IssueModel issue, IssueListener issueListener,
                               BelriMexView presenter) {
        super(activity, issue, issueListener, presenter);
    }

    @Override
    public void onItemOpen(View v) {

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
    public void onItemMove(View v) {

    }

    @Override
    public void onItemDelete(View v) {
        presenter.updateDetailInfo(activity, issue);
    }

    @Override
    public void onItemBookmark(View v) {
        presenter.updateDetailInfo(activity, issue);
    }

    @Override
    public void onItemRename(View v) {

    }
}
