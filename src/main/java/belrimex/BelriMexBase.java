package belrimex;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.model.IssueModel;

import app.navigation.IssueListener;

import app.presenter.BelriMexView;

import selection.SelectionItemActions;

/**
 * Base class for issue actions
 *
 */
public abstract class BelriMexBase implements SelectionItemActions {

	/**
	 * This shared state is used by the subclasses to route each item action to the presenter.
	 */
	protected FragmentActivity activity;
	protected IssueModel issue;
	protected IssueListener listener;
	protected BelriMexView presenter;
	
	/**
	 * Instantiates a new issue actions base.
	 *
	 * @param activity the activity
	 * @param issue the issue
	 * @param l the listener
	 */
	public BelriMexBase(FragmentActivity activity, IssueModel issue, IssueListener l, BelriMexView presenter) {
		
		// Nothing is checked here, so subclasses that call presenter without a check need it
		// non-null.
		this.activity = activity;
		this.issue = issue;
		this.listener = l;
		this.presenter = presenter;

	}

	/**
	 * Checks if is phone.
	 *
	 * @return true, if is phone
	 */
	protected boolean isPhone() {

		// The layout is chosen from the is_phone resource flag of the current configuration.
		return activity.getResources().getBoolean(R.bool.is_phone);
		
	}
}
