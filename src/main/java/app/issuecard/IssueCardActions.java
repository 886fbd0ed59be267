package app.issuecard;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.navigation.IssueListener;
import app.presenter.BelriMexView;
import com.ralsavia.reader.model.IssueModel;
import belrimex.BelriMexBase;

/**
 * Cover, title and info clicks all show detail info. Download and delete clicks are ignored on
 * this card.
 */
public class IssueCardActions extends BelriMexBase {

    public IssueCardActions(FragmentActivity activity, IssueModel issue, IssueListener listener, BelriMexView presenter) {
        super(activity, issue, listener, presenter);
    }

    private void dispatchAction() {
        presenter.updateDetailInfo(activity, issue);
    }

    @Override
    public void onDownloadClick(View v) {
// do nothing
    }

    @Override
    public void onBuyClick(View v) {
        presenter.purchaseIssue(activity, issue);
    }

    @Override
    public void onReadClick(View v) {
        presenter.openIssue(activity, issue);
    }

    @Override
    public void onCoverClick(View v) {
        dispatchAction();
    }

    @Override
    public void onTitleClick(View v) {
        dispatchAction();
    }

    @Override
    public void onInfoClick(View v) {
        dispatchAction();
    }

    @Override
    public void onDeleteClick(View v) {
// do nothing
    }
}
