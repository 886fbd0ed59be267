package app.deeplink2;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.Injector;
import app.navigation.IssueListener;

/**
 * Shows the loading indicator and then opens the credits through the presenter (ralsavia://opencredits).
 */
public class ShowHelpCommand extends BaseCommand {

	IssueListener presenter;

	ShowHelpCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectShowHelpCommand(this);
	}

	@Override
	public void execute2() {
		presenter.showLoading(activity);
		presenter.showHelp(activity);
	}
}
