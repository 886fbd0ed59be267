/*
 * Maps each item action callback onto one presenter call, using the activity, issue and presenter
 * fields inherited from BelriMexBase. Delete, bookmark, move and rename change nothing here; each
 * of them only opens the issue info through showInfo. The View arguments are not read.
 */
package app.theme;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.navigation.IssueListener;
import app.presenter.BelriMexView;
import belrimex.BelriMexBase;

/**
 * Item actions of template 3, which always shows issue details in a dialog: download purchases
 * the issue, share opens it, open shows its table of contents and the other clicks show the
 * issue info.
 */
public class TemplateThreeAdapter extends BelriMexBase {

    /**
     * The listener is only passed to the base constructor; this class never refers to it.
     */
    public TemplateThreeAdapter(FragmentActivity activity, IssueModel issue, IssueListener listener, BelriMexView presenter) {
        super(activity, issue, listener, presenter);
    }

    private void showInfo() {
        presenter.showIssueInfo(issue);
    }

    @Override
    public void onItemOpen(View view) {
        presenter.showTableOfContents(activity, issue);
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
        showInfo();
    }

    @Override
    public void onItemBookmark(View view) {
        showInfo();
    }

    @Override
    public void onItemMove(View view) {
        showInfo();
    }

    @Override
    public void onItemRename(View view) {
        showInfo();
    }
}
