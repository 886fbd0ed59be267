/*
 * Routes each row hook of a template 1 issue to one action on the issue it was built with.
 * onItemOpen shows the table of contents and onItemDownload starts a purchase. onItemShare asks
 * the listener for the digital content, and onItemRename calls updateDetailInfo. onItemDelete,
 * onItemBookmark and onItemMove all show the issue info. The constructor passes its four values to
 * the base class, and the hooks read activity, issue, listener and presenter from there; the
 * clicked view is never read.
 */
package templateone;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.navigation.IssueListener;
import app.presenter.BelriMexView;
import belrimex.BelriMexBase;

/**
 * Item actions of template 1, by the row's controls (SPViewHolder): the contents button (download)
 * shows the issue's table of contents, the digital-content button (share) its digital contents,
 * the options button (open) what the presenter offers for it, the action button (rename) opens or
 * buys it, and the row, its cover and its price show it in the details panel.
 */
public class TemplateOneAdapter extends BelriMexBase {

    public TemplateOneAdapter(FragmentActivity activity, IssueModel issue, IssueListener listener, BelriMexView presenter) {
        super(activity, issue, listener, presenter);
    }

    /**
     * Shared by the three hooks that only show the issue's details.
     */
    private void showDetails() {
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
        listener.showDigiContent(activity, issue);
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
        presenter.updateDetailInfo(activity, issue);
    }
}
