package templateone;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.navigation.IssueListener;
import app.presenter.BelriMexView;
import belrimex.BelriMexBase;

/**
 * Item actions of template 1: download purchases the issue, share opens it, open shows its
 * preview and the other clicks update the issue details (in place on a phone, the detail
 * container on a tablet).
 */
public class TemplateOneAdapter extends BelriMexBase {

    public TemplateOneAdapter(FragmentActivity activity, IssueModel issue, IssueListener listener, BelriMexView presenter) {
        super(activity, issue, listener, presenter);
    }

    private void showDetails() {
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
    public void onItemShare(View view) {
        presenter.openIssue(activity, issue);
    }

    @Override
    public void onItemDelete(View view) {
        showDetails();
    }

    @Override
    public void onItemBookmark(View view) {
        showDetails();
    }

    @Override
    public void onItemMove(View view) {
        showDetails();
    }

    @Override
    public void onItemRename(View view) {
        showDetails();
    }
}
