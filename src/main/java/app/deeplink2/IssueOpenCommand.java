/*
 * Opens an issue named by the path segments, which are parsed once in the constructor: publication
 * id, gallery key and an optional start page. execute2 shows the wait dialog. In the reader, an
 * open issue with both ids matching is reopened at the page directly; otherwise the injected
 * navigator looks the issue up, with this command as the listener for onIssuesLoaded and onCancel.
 * A loaded issue is opened at the page when its status is downloadable. If not, a consumable issue
 * goes to the purchase check and any other issue goes to the presenter's full openIssue call. Each
 * of these branches dismisses the wait dialog.
 */
package app.deeplink2;

import androidx.fragment.app.FragmentActivity;

import app.bootstrap.Injector;
import app.bootstrap.PurchaseHandler;
import app.content.IssueLookupListener;
import app.content.IssueNavigator;
import app.issue.cache.IssuePurchaseType;
import app.model.Issue;
import app.model.IssueList;
import app.purchases.PurchaseCache;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;
import issuelist.ServerIssueListBuilder;
import reader2.ReaderActivity;
import app.navigation.IssueListener;

import java.util.List;

public class IssueOpenCommand extends BaseCommand implements IssueLookupListener {

	IssueNavigator navigator;
	IssueListener presenter;
	ServerIssueListBuilder issueStore;
	PurchaseCache accountService;
	/**
	 * Kept for the reader and home-activity type checks and the presenter calls made from
	 * callbacks.
	 */
	private FragmentActivity activity3;
	private String issueId;
	private String issueKey;
	private int startPage;

	public IssueOpenCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectIssueOpenCommand(this);
		activity3 = activity;
		// Parsed here, after injection, so execute2 and the callbacks use fixed values; a
		// non-numeric fourth segment throws NumberFormatException from the constructor.
		issueId = getIssueId();
		issueKey = getIssueKey();
		startPage = getStartPage();
	}

	@Override
	public void onIssuesLoaded(String publicationId, IssueList issueList, List<PPArchivedIssue> archivedIssueList) {
		openIssueModel(publicationId, issueList, archivedIssueList);
	}

	@Override
	public void execute2() {
		showWaitDialog();
		// Inside the reader, the already open issue is reused only when both ids match. Otherwise
		// the requested issue is looked up as it is outside the reader.
		if (isHostedInIssueActivity()) {
			PPIssue issue = currentIssue();
			if (issue.getPublicationId().equals(issueId) && issue.getGalleryId().equals(issueKey)) {
				IssueModel issueModel = issueStore.createFromPpIssue(issue);
				resumeIssue(issueModel);
				dismissWaitDialog();
			} else {
				navigator.findIssue(issueId, issueKey, this);
			}
		} else {
			navigator.findIssue(issueId, issueKey, this);
		}
	}

	@Override
	public void onCancel() {
		dismissWaitDialog();
	}

	private PPIssue currentIssue() {
		return ((ReaderActivity) activity3).getIssue();
	}

	private boolean isHostedInIssueActivity() {
		return activity3 instanceof ReaderActivity;
	}

	private void openIssueModel(String publicationId, IssueList issueList, List<PPArchivedIssue> archivedIssueList) {
		// Only the first issue of the loaded list is used.
		Issue issue = issueList.getIssue(0);
		IssueModel issueModel = issueStore.build(publicationId, issue, archivedIssueList);
		if (issueModel.getStatus().isDownloadable()) {
			resumeIssue(issueModel);
		} else {
			if (activity3 instanceof PPNativeHomeActivity) {
				((PPNativeHomeActivity) activity3).hideProgress();
			}
			dismissWaitDialog();
			startReader(issueModel);
		}
	}

	private boolean hasSecondSegment(List<String> list) {
		return list.size() > 1;
	}

	private boolean hasThirdSegment(List<String> list) {
		return list.size() > 2;
	}

	private boolean hasFourthSegment(List<String> list) {
		return list.size() > 3;
	}

	private String getIssueId() {
		// "NULL" is a literal text default rather than null, so equals in execute2 can compare it
		// without a null check.
		String defaultValue = "NULL";
		List<String> segments = getPathSegments();
		int index = 1;
		return hasSecondSegment(segments) ? segments.get(index) : defaultValue;
	}

	private String getIssueKey() {
		String defaultValue = "NULL";
		List<String> segments = getPathSegments();
		int index = 2;
		return hasThirdSegment(segments) ? segments.get(index) : defaultValue;
	}

	private int getStartPage() {
		int defaultValue = 0;
		List<String> segments = getPathSegments();
		int fourthSegment = 3;
		// For example, "read/p1/g2/5" gives page 5; a path with three or fewer segments gives page
		// 0.
		return hasFourthSegment(segments) ? Integer.valueOf(segments.get(fourthSegment)) : defaultValue;
	}

	private void startReader(IssueModel issueModel) {
		// Consumable issues go through the PurchaseHandler check instead of straight to the
		// reader.
		if (issueModel.getStatus().equals(IssuePurchaseType.CONSUMABLE)) {
			PurchaseHandler purchaseHandler = new PurchaseHandler(activity3, issueModel);
			purchaseHandler.startPurchaseCheck();
		} else {
			presenter.openIssue(activity3, issueModel.getThumbnailUri().toString(),
					issueModel.getIssueNumber(),
					issueModel.getName(),
					issueModel.getPublicationId(),
					issueModel.getTitle(),
					"",
					issueModel.getPageCount(),
					issueModel.getCoverPath(),
					issueModel.getSection(),
					FileUtils.formatDate(issueModel.getDate()),
					issueModel.getSubtitle());
		}
	}

	private void resumeIssue(IssueModel issueModel) {
		presenter.openIssueAtPage(activity3, issueModel, startPage);
		// Dismissing here closes the wait dialog for both the in-reader branch and the looked-up
		// branch.
		dismissWaitDialog();
	}
}
