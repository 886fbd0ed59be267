/*
 * Loads an issue list page by page through the account manager and republishes results to a single
 * listener. load stores the requested id and listener and schedules run, which hands
 * accountCallback to the current loader. That loader is the first-issues loader until a page is
 * accepted, then the more-issues loader, which reads the next page id saved by setPublicationId.
 * accountCallback posts each outcome to the post-execution thread, where it is dropped if no
 * listener is set.
 */
package app.content;

import java.util.List;

import androidx.annotation.NonNull;

import app.account.AccountManager;
import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.log.DebugAssertions;
import app.model.IssueList;
import app.remote.AuthSession;
import app.text.StringUtils;
import com.ralsavia.reader.model.PPArchivedIssue;

public class IssueListInteractor implements IssueStore {

	private IssueStore.IssueStoreListener callback;
	private IssueListRequest request;
	private final PostExecutionThread postExecutionThread;
	private String requestedId;
	private String publicationId;
	private IssueList currentIssue;
	private IssueListLoader state;
	private IssueListLoader firstIssues;
	private IssueListLoader moreIssues;
	/**
	 * Receives results from both loaders, keeps currentIssue and the loader state up to date, and
	 * posts notifications. The postExecutionThread null checks guard only against a null
	 * constructor argument.
	 */
	private AccountManager.Callback accountCallback = new AccountManager.Callback() {
		@Override
		public void onError(ErrorBundle error) {
			DebugAssertions.assertNotNull(postExecutionThread);
			if (postExecutionThread == null) return;
			postExecutionThread.post(() -> notifyError(error));
		}

		private void notifyError(ErrorBundle error) {
			if (callback == null) return;
			callback.onError(error);
		}

		@Override
		public void onIssuesLoaded(String requestedId, IssueList issueList, List<PPArchivedIssue> issues) {
			DebugAssertions.assertNotNull(postExecutionThread);
			// When isNewIssue holds, the listener only gets onEmpty; currentIssue, the next page
			// id and the loader state stay unchanged.
			if (isNewIssue(issueList)) {
				notifyLoadingComplete();
				return;
			}
			// Set on the delivering thread before posting, so getIssueId already returns the new
			// timestamp while the notification waits.
			currentIssue = issueList;

			if (postExecutionThread == null) return;
			postExecutionThread.post(() -> notifyIssuesLoaded(requestedId, issueList, issues));

			// Switches to the more-issues loader; if the next page is null, the next run reports
			// update required instead of fetching.
			setPublicationId(issueList.getNextPage());
		}

		private void notifyIssuesLoaded(String requestedId, IssueList issueList, List issues) {
			if (callback == null) return;
			callback.onIssuesLoaded(requestedId, issueList, issues);
		}

		private void notifyRefreshRequired() {
			if (callback == null) return;
			callback.onUpdateRequired();
		}

		@Override
		public void onIssuesUpdated(String requestedId, IssueList issueList, List<PPArchivedIssue> issues) {
			DebugAssertions.assertNotNull(postExecutionThread);
			if (postExecutionThread == null) return;

			// Here the same case produces both onEmpty and onUpdateRequired, and the loader state
			// does not advance.
			if (isNewIssue(issueList)) {
				notifyLoadingComplete();
				postExecutionThread.post(() -> notifyRefreshRequired());
			} else {
				postExecutionThread.post(() -> notifyIssuesUpdated(requestedId, issueList, issues));

				setPublicationId(issueList.getNextPage());
			}
		}

		private void notifyIssuesUpdated(String requestedId, IssueList issueList, List issues) {
			if (callback == null) return;
			callback.onIssuesUpdated(requestedId, issueList, issues);
		}

		@Override
		public void onUpdateRequired() {
			DebugAssertions.assertNotNull(postExecutionThread);
			if (postExecutionThread == null) return;
			postExecutionThread.post(() -> notifyUpdateRequired());
		}

		private void notifyUpdateRequired() {
			if (callback == null) return;
			callback.onUpdateRequired();
		}
	};
	private AccountManager accountManager;
	private final ThreadExecutor threadExecutor;

	IssueListInteractor(AuthSession authSession, AccountManager accountManager, ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
		this.accountManager = accountManager;
		this.threadExecutor = threadExecutor;
		this.postExecutionThread = postExecutionThread;
		this.firstIssues = new FirstIssuesCallback(accountManager);
		this.state = firstIssues;
		this.moreIssues = new MoreIssuesCallback(this, accountManager);
		this.request = new IssueListRequest(this, authSession, threadExecutor);
	}

	private boolean isSameIssue(@NonNull IssueList writable) {
		// Only the ids of issue 0 in each list are compared; with no current list, the result is
		// false.
		return this.currentIssue != null &&
				writable.getIssue(0).getId().equals(this.currentIssue.getIssue(0).getId());
	}

	private boolean isNewIssue(IssueList writable) {
		// Example: the current list has timestamp "t1" and first issue "a". An incoming list with
		// "t2" and first issue "a" gives true; one with "t1", or with first issue "b", gives
		// false.
		return !writable.getTimestamp().equals(getIssueId()) && isSameIssue(writable);
	}

	private void notifyEmpty() {
		if (callback != null) {
			callback.onEmpty();
		}
	}

	private void setPublicationId(String publicationId) {
		this.publicationId = publicationId;
		this.state = moreIssues;
	}

	@Override
	public void load(String requestedId, IssueStoreListener callback) {
		// Checks run before any field changes, so a rejected call keeps the earlier listener and
		// id.
		if (callback == null || StringUtils.isEmpty(requestedId)) {
			throw new IllegalArgumentException("Interactor getIssueListUseCaseCallback cannot be null. PublicationId cannot be empty");
		}
		this.requestedId = requestedId;
		this.callback = callback;
		this.threadExecutor.execute(this);
	}

	@Override
	public void setListener(IssueStoreListener callback) {
		this.callback = callback;
	}

	@Override
	public void notifyLoadingComplete() {
		this.postExecutionThread.post(() -> IssueListInteractor.this.notifyEmpty());
	}

	@Override
	public void run() {
		// Runs on the executor thread; which page is fetched depends on state at that moment.
		state.load(requestedId, accountCallback);
	}

	@Override
	public String getIssueId() {
		if (this.currentIssue != null) {
			return this.currentIssue.getTimestamp();
		}
		return null;
	}

	public String getPublicationId() {
		return this.publicationId;
	}

	@Override
	public void reset() {
		// publicationId is not cleared here; it is overwritten when the next page is accepted.
		this.state = firstIssues;
		this.currentIssue = null;
	}

	@Override
	public String getRequestedId() {
		return requestedId;
	}

	@Override
	public void refresh() {
		accountManager.refresh();
	}

	@Override
	public void cancel() {
		request.cancel();
	}
}
