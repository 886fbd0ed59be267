package app.deeplink2;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.Injector;
import app.navigation.IssueListener;

/**
 * Shows the loading indicator and then opens the SSO sign-in (ralsavia://opensso). Unlike the
 * sibling commands, showSettings takes no activity.
 */
public class ShowSettingsCommand extends BaseCommand {

	IssueListener presenter;

	ShowSettingsCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectShowSettingsCommand(this);
	}

	@Override
	public void execute2() {
		presenter.showLoading(activity);
		presenter.showSettings();
		presenter.hideLoading(activity);
	}
}
