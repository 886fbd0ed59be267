package reader3;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.presenter.BelriMexView;

import belrimex.BelriMexBase;

import app.navigation.IssueListener;

/**
 * Buy, price, download and cover clicks all go to purchaseIssue. Only open, detail and preview use
 * their own presenter calls.
 */
public class TemplateSixAdapter extends BelriMexBase {

    public TemplateSixAdapter(FragmentActivity activity, IssueModel issueModel, IssueListener listener, BelriMexView presenter) {
        super(activity, issueModel, listener, presenter);
    }

    @Override
    public void onBuyClick(View view) {
        presenter.purchaseIssue(activity, issue);
    }

    @Override
    public void onPriceClick(View view) {
        presenter.purchaseIssue(activity, issue);
    }

    @Override
    public void onOpenClick(View view) {
        presenter.openIssue(activity, issue);
    }

    @Override
    public void onDetailClick(View view) {
        presenter.updateDetailInfo(activity, issue);
    }

    @Override
    public void onPreviewClick(View view) {
        presenter.previewIssue(activity, issue);
    }

    @Override
    public void onDownloadClick(View view) {
        // Download follows the purchase flow rather than a separate download call.
        presenter.purchaseIssue(activity, issue);
    }

    @Override
    public void onCoverClick(View view) {
        presenter.purchaseIssue(activity, issue);
    }

}
