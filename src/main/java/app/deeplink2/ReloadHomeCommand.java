package app.deeplink2;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.Injector;
import app.navigation.IssueListener;

/**
 * Shows the loading indicator and then opens the newsstand search through the presenter (ralsavia://opennewsstandsearch).
 */
public class ReloadHomeCommand extends BaseCommand {

	IssueListener presenter;

	ReloadHomeCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectReloadHomeCommand(this);
	}

	@Override
	public void execute2() {
		presenter.showLoading(activity);
		presenter.reloadHome(activity);
	}
}
