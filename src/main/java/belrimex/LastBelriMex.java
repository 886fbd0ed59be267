package belrimex;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.navigation.IssueListener;

import app.presenter.BelriMexView;

/**
 * Implementation for actions on a last issue
 * 
 */
public class LastBelriMex extends BelriMexBase {

	/**
	 * Instantiates a new last issue actions.
	 * 
	 * @param activity
	 *            the activity
	 * @param issue
	 *            the issue
	 * @param l
	 *            the listener
	 */
	public LastBelriMex(FragmentActivity activity, IssueModel issue, IssueListener l, BelriMexView presenter) {

		super(activity, issue, l, presenter);

	}

	/**
	 * Open issue.
	 */
	private void openIssue() {

		// The redirected actions on a last issue show its info and take no position.
		presenter.showIssueInfo(issue);


	}

	/*
	 * (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemOpen(android.view.View)
	 */
	@Override
	public void onItemOpen(View which) {

		// nothing to open
	}

	/*
	 * (non-Javadoc)
	 * @see selection.SelectionItemActions#
	 * onItemDownload(android.view.View)
	 */
	@Override
	public void onItemDownload(View which) {

		// A download on a last issue starts a purchase.
		presenter.purchaseIssue(activity, issue);

	}

	/*
	 * (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemShare(android.view.View)
	 */
	@Override
	public void onItemShare(View which) {

		// A share on a last issue opens the issue through the presenter.
		presenter.openIssue(activity, issue);

	}

	/*
	 * (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemDelete(android.view.View)
	 */
	@Override
	public void onItemDelete(View which) {

		// The action is redirected to the issue info.
		openIssue();

	}

	/*
	 * (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemBookmark(android.view.View)
	 */
	@Override
	public void onItemBookmark(View which) {

		// The action is redirected to the issue info.
		openIssue();

	}

	/*
	 * (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemMove(android.view.View)
	 */
	@Override
	public void onItemMove(View which) {

		// The action is redirected to the issue info.
		openIssue();

	}

	/*
	 * (non-Javadoc)
	 * @see selection.SelectionItemActions#onItemRename(android.view.View)
	 */
	@Override
	public void onItemRename(View view) {

		// The action is redirected to the issue info.
		openIssue();

	}
	
}
