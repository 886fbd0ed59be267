package belrimex;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.navigation.IssueListener;

import app.presenter.BelriMexView;

/**
 * Implementation for actions on an issue that is between the
 * first and the last one
 * 
 */
public class MiddleBelriMex extends BelriMexBase {

    /**
     * The value stays -1 only until the constructor sets it.
     */
    private int position = -1;

    /**
     * Instantiates a new middle issue actions.
     * 
     * @param activity
     *            the activity
     * @param issue
     *            the issue
     * @param l
     *            the listener
     */
    public MiddleBelriMex(FragmentActivity activity, IssueModel issue, IssueListener l, int position, BelriMexView presenter) {

        super(activity, issue, l, presenter);
        // The stored position is one-based. For example, a position of 0 is passed on as 1.
        this.position = position + 1;

    }

    /**
     * Open issue.
     */
    private void openIssue() {

        // When there is no presenter, these actions do nothing.
        if(presenter!=null){
            presenter.showIssue(activity, issue, position);
        }


    }

    /*
     * (non-Javadoc)
     * @see selection.SelectionItemActions#onItemOpen(android.view.View)
     */
    @Override
    public void onItemOpen(View which) {
        // nothing to do
    }

    /*
     * (non-Javadoc)
     * @see selection.SelectionItemActions#
     * onItemDownload(android.view.View)
     */
    @Override
    public void onItemDownload(View which) {

        if(presenter!=null){
            presenter.purchaseIssue(activity, issue);
        }

    }

    /*
     * (non-Javadoc)
     * @see selection.SelectionItemActions#onItemShare(android.view.View)
     */
    @Override
    public void onItemShare(View which) {

        // Unlike the other actions, this call does not check presenter for null.
        presenter.openIssue(activity, issue);

    }

    /*
     * (non-Javadoc)
     * @see selection.SelectionItemActions#onItemDelete(android.view.View)
     */
    @Override
    public void onItemDelete(View which) {

        // The action is redirected to showIssue with the one-based position.
        openIssue();

    }

    /*
     * (non-Javadoc)
     * @see selection.SelectionItemActions#onItemBookmark(android.view.View)
     */
    @Override
    public void onItemBookmark(View which) {

        // The action is redirected to showIssue with the one-based position.
        openIssue();

    }

    /*
     * (non-Javadoc)
     * @see selection.SelectionItemActions#onItemMove(android.view.View)
     */
    @Override
    public void onItemMove(View which) {

        // The action is redirected to showIssue with the one-based position.
        openIssue();

    }

    /*
     * (non-Javadoc)
     * @see selection.SelectionItemActions#onItemRename(android.view.View)
     */
    @Override
    public void onItemRename(View view) {

        // The action is redirected to showIssue with the one-based position.
        openIssue();

    }

}
