/*
 * Shows loading, then asks the presenter to show downloads for the publication ids of the account
 * manager's current publication list; the path is not read.
 */
package app.deeplink2;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.Injector;
import app.model.PublicationList;
import app.account.AccountManager;
import app.navigation.IssueListener;

import java.util.ArrayList;

public class DownloadListCommand extends BaseCommand {

	IssueListener presenter;
	AccountManager issueService;

	DownloadListCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectDownloadListCommand(this);
	}

	@Override
	public void execute2() {
		presenter.showLoading(activity);
		// The list is read as it stands; unlike ReadIssueCommand, nothing is loaded when it is
		// absent.
		PublicationList publicationList = issueService.getCurrentPublication();
		// An unloaded publication list yields no publication ids.
		ArrayList<String> publicationKeys = publicationList != null
				? publicationList.getPublicationIds() : new ArrayList<String>();
		presenter.showDownloads(activity, publicationKeys);
	}
}
