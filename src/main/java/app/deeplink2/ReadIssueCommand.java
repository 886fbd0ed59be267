/*
 * Opens the first issue of the first publication. execute2 shows the wait dialog, takes the
 * account manager's current publication list or loads it, then asks the issue store for that
 * publication's issues. The first issue returned is opened by building a READ link at page 0 and
 * running it as its own command. Each callback outcome ends by dismissing the wait dialog.
 */
package app.deeplink2;

import androidx.fragment.app.FragmentActivity;

import app.content.IssueStore;
import app.links.RalsaviaUriParser;
import app.model.Issue;
import app.model.IssueList;
import app.model.PublicationList;
import app.bootstrap.Injector;
import com.ralsavia.reader.model.PPArchivedIssue;
import app.error.ErrorBundle;
import app.account.AccountManager;
import app.navigation.IssueListener;

import java.net.URISyntaxException;
import java.util.List;

public class ReadIssueCommand extends BaseCommand {

	IssueListener presenter;
	IssueStore navigator;
	AccountManager issueService;

	ReadIssueCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectReadIssueCommand(this);
	}

	@Override
	public void execute2() {
		loadAndOpenIssue();
	}

	private void loadAndOpenIssue() {
		showWaitDialog();
		PublicationList publicationList = issueService.getCurrentPublication();
		if (publicationList != null) {
			openIssue(publicationList);
		} else {
			// load the publication if it is not available yet
			issueService.loadPublication(new AccountManager.PublicationCallback() {
				@Override
				public void onError(ErrorBundle result) {
					dismissWaitDialog();
				}

				@Override
				public void onLoaded(PublicationList result) {
					// The loaded list is passed straight on, and the wait dialog stays up until
					// the issue store replies.
					openIssue(result);
				}

				@Override
				public void onEmpty(PublicationList result) {
					dismissWaitDialog();
				}
			});
		}
	}

	private void openIssue(PublicationList publicationList) {
		int pageNumber = 0;
		String publicationId = publicationList.getFirstPublicationId();
		navigator.loadIssues(publicationId, new IssueStore.IssueStoreListener() {
			@Override
			public void onLoaded(String publicationId, IssueList result, List<PPArchivedIssue> archive) {
				// Index 0 of the loaded list is taken, and page 0 is used whatever page may have
				// been saved.
				Issue issue = result.getIssue(0);
				try {
					RalsaviaUriParser.create(activity, String.format("ralsavia://READ/%s/%s/%s", issue.getPublicationId(), issue.getIssueId(), pageNumber)).resolve().execute2();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				dismissWaitDialog();
			}

			@Override
			public void onError(ErrorBundle result) {
				dismissWaitDialog();
			}

			@Override
			public void onEmpty() {
				dismissWaitDialog();
			}

			@Override
			public void onCancelled() {
				dismissWaitDialog();
			}

			@Override
			public void onRefreshed(String publicationId, IssueList result, List<PPArchivedIssue> archive) {
				// A refresh result only closes the dialog; no issue is opened from it.
				dismissWaitDialog();
			}
		});
	}
}
