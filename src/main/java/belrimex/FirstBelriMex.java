package belrimex;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.navigation.IssueListener;

import app.presenter.BelriMexView;

/**
 * Implementation for actions on a first issue
 *
 */
public class FirstBelriMex extends BelriMexBase {

	/**
	 * Instantiates a new first issue actions.
	 *
	 * @param activity the activity
	 * @param issue the issue
	 * @param l the listener
	 */
	public FirstBelriMex(FragmentActivity activity, IssueModel issue, IssueListener l, BelriMexView presenter) {

		super(activity, issue, l, presenter);
		
	}

	/**
	 * Open issue.
	 */
	private void openIssue() {

		// Delete, bookmark, move and rename on a first issue all lead here and show detail info.
		presenter.updateDetailInfo(activity, issue);

	}
	
	/* (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemOpen(android.view.View)
	 */
	@Override
	public void onItemOpen(View which) {

		// Opening a first issue shows its table of contents rather than the issue itself.
		presenter.showTableOfContents(activity, issue);
		
	}

	/* (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemDownload(android.view.View)
	 */
	@Override
	public void onItemDownload(View which) {

		// A download on a first issue starts a purchase.
		presenter.purchaseIssue(activity, issue);
		
	}

	/* (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemShare(android.view.View)
	 */
	@Override
	public void onItemShare(View which) {

		// A share on a first issue opens the issue through the presenter.
		presenter.openIssue(activity, issue);
		
	}

	/* (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemDelete(android.view.View)
	 */
	@Override
	public void onItemDelete(View which) {
		
		// The action is redirected to the detail view.
		openIssue();
		
	}

	/* (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemBookmark(android.view.View)
	 */
	@Override
	public void onItemBookmark(View which) {
		
		// The action is redirected to the detail view.
		openIssue();
		
	}

	/* (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemMove(android.view.View)
	 */
	@Override
	public void onItemMove(View which) {
		
		// The action is redirected to the detail view.
		openIssue();
		
	}

	/* (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemRename(android.view.View)
	 */
	@Override
	public void onItemRename(View view) {
		
		// The action is redirected to the detail view.
		openIssue();
		
	}

}
