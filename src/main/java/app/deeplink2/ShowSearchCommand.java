/*
 * Makes two presenter calls in order, the loading indicator first, and reads nothing from its
 * path.
 */
package app.deeplink2;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.Injector;
import app.navigation.IssueListener;

/**
 * Shows the loading indicator and then opens the subscriptions (ralsavia://opensubscriptions).
 */
public class ShowSearchCommand extends BaseCommand {

	IssueListener presenter;

	ShowSearchCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectShowSearchCommand(this);
	}

	@Override
	public void execute2() {
		presenter.showLoading(activity);
		presenter.showSubscriptions(activity);
	}
}
