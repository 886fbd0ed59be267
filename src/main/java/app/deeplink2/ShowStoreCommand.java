package app.deeplink2;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.Injector;
import app.navigation.IssueListener;

/**
 * Shows the loading indicator and then opens the contact form through the presenter (ralsavia://opencontactus).
 */
public class ShowStoreCommand extends BaseCommand {

	IssueListener presenter;

	ShowStoreCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectShowStoreCommand(this);
	}

	@Override
	public void execute2() {
		presenter.showLoading(activity);
		presenter.showStore(activity);
	}
}
