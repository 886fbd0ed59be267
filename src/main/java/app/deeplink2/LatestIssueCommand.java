/*
 * Opens the latest issue that the app configuration picks for the current display metrics and
 * display type. When that issue has a publication id, a READ link is built from the publication
 * id, issue id and saved page number and run as its own command. Otherwise an OPENLATESTISSUE link
 * is run instead. Parse failures are only printed.
 */
package app.deeplink2;

import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.content.IssueStore;
import app.content.PublicationListUseCase;
import app.links.RalsaviaUriParser;
import app.model.Issue;
import app.reader4.ReaderApplication;
import com.ralsavia.reader.util.CurrentPageDbHelper;
import app.navigation.IssueListener;

import java.net.URISyntaxException;

public class LatestIssueCommand extends BaseCommand {

	IssueListener presenter;
	AppConfiguration store;
	PublicationListUseCase issueStore;
	IssueStore navigator;

	LatestIssueCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectLatestIssueCommand(this);
	}

	@Override
	public void execute2() {
		if (hasLatestIssue()) {
			openLatestIssueReader();
		} else {
			openLatestIssueLink();
		}
	}

	private void openLatestIssueLink() {
		try {
			RalsaviaUriParser.create(activity, String.format("ralsavia://OPENLATESTISSUE")).resolve().execute2();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private boolean hasLatestIssue() {
		// findLatestIssue is called again in openLatestIssueReader, so the configuration is
		// queried twice per run.
		return findLatestIssue().getPublicationId() != null;
	}

	private Issue findLatestIssue() {
		DisplayMetrics metrics = ReaderApplication.getApp().getDisplayMetrics2();
		ReaderApplication.DisplayType type = ReaderApplication.getDisplayType();
		return store.getDisplayConfig(metrics, type);
	}

	private void openLatestIssueReader() {
		Issue issue = findLatestIssue();
		CurrentPageDbHelper currentPageDbHelper = new CurrentPageDbHelper();
		// Resumes at the page stored for this publication and issue; a saved page of 12 gives a
		// READ link ending in "/12".
		int currentPage = currentPageDbHelper.getSavedPageNumber(issue.getPublicationId(), issue.getIssueId());
		try {
			RalsaviaUriParser.create(activity, String.format("ralsavia://READ/%s/%s/%s", issue.getPublicationId(), issue.getIssueId(), currentPage)).resolve().execute2();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
