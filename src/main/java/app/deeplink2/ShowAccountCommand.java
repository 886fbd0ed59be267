package app.deeplink2;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.Injector;
import app.navigation.IssueListener;

/**
 * Shows the loading indicator and then opens the settings through the presenter (ralsavia://opensettings).
 */
public class ShowAccountCommand extends BaseCommand {

	IssueListener presenter;

	ShowAccountCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectShowAccountCommand(this);
	}

	@Override
	public void execute2() {
		presenter.showLoading(activity);
		presenter.showAccount(activity);
	}
}
