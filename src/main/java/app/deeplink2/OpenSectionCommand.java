package app.deeplink2;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.Injector;
import app.navigation.IssueListener;

/**
 * Opens the account menu through the presenter (ralsavia://openaccount). The path is not used.
 */
public class OpenSectionCommand extends BaseCommand {

	IssueListener presenter;

	OpenSectionCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectOpenSectionCommand(this);
	}

	@Override
	public void execute2() {
		presenter.openSection(activity);
	}
}
