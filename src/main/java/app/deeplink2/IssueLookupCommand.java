/*
 * Finds the configured web-content link whose id equals the second path segment and opens it. The
 * link's URL is first parsed as an app link and run as its own command; if that throws, the
 * presenter opens it as a fallback issue with its title and isReloadable.
 */
package app.deeplink2;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.config2.LinkItem;
import app.links.RalsaviaUriParser;
import app.navigation.IssueListener;

import java.util.List;

public class IssueLookupCommand extends BaseCommand {

	IssueListener presenter;
	AppConfiguration store;
	public boolean isReloadable = false;

	IssueLookupCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectIssueLookupCommand(this);
	}

	private void reloadIssue() {
		LinkItem issueLink = findIssueById();
		if (issueLink != null) {
			openFallback(issueLink.getTitle(), issueLink.getUrl());
		} else {
			presenter.hideLoading(activity);
		}
	}

	private boolean hasIssueId() {
		boolean value = false;
		try {
			int secondIndex = 1;
			List<String> list = getPathSegments();
			// At least two segments are needed, for example "issue/12" gives the id "12"; any
			// exception leaves the result false.
			value = list.size() > secondIndex;
		} catch (Exception e) {
			// silent
		}
		return value;
	}

	private String getIssueId() {
		int secondIndex = 1;
		List<String> list = getPathSegments();
		return list.get(secondIndex);
	}

	private LinkItem findIssueById() {
		List<LinkItem> issueList = store.getWebContents();
		for (int index = 0; index < issueList.size(); index++) {
			LinkItem webContent = issueList.get(index);
			String linkId = webContent.getId();
			// The first link with a non-null id equal to the segment is returned; getIssueId
			// splits the path again on each pass.
			if (linkId != null && linkId.equals(getIssueId())) {
				return webContent;
			}
		}
		return null;
	}

	@Override
	public void execute2() {
		// The loading indicator is shown first and taken down again when no id is present or no
		// link matches.
		presenter.showLoading(activity);
		if (hasIssueId()) {
			reloadIssue();
		} else {
			presenter.hideLoading(activity);
		}
	}

	protected void openFallback(String title, String url) {
		try {
			// Any exception, whether from an unparsable URL or from the resolved command, leads to
			// the fallback.
			RalsaviaUriParser.create(activity, url).resolve().execute2();
		} catch (Exception e) {
			presenter.openFallbackIssue(activity, title, url, isReloadable);
		}
	}
}
