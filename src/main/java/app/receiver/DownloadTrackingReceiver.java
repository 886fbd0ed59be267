/*
 * Reports a download for each loaded issue that matches the archived issue a broadcast carries.
 * onReceive reads the parcelable archived issue from the extras and, unless it is marked deleted,
 * scans the issue list for models with the same issue number and publication id. Each match queues
 * a trackDownload call on the executor, which adds the current account's email and login id when
 * an account exists and passes everything to AuthSession.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.log.Logger;
import app.model.AppAccount;
import app.model.AppAccountList;
import app.remote.AuthSession;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import app.executor.ThreadExecutor;

import java.util.List;

public class DownloadTrackingReceiver extends BroadcastReceiver {

    private final IssueListSource issueListSource;
    private final AuthSession authSession;
    private final ThreadExecutor executor;

    public DownloadTrackingReceiver(IssueListSource issueListProvider,
                                    AuthSession authSession, ThreadExecutor executor) {
        this.issueListSource = issueListProvider;
        this.authSession = authSession;
        this.executor = executor;
    }

    /**
     * This runs on the executor; with no current account both user values stay null and are still
     * passed to trackDownload and to the log line.
     */
    private void trackDownload(Context context, String publicationId, String number, String title) {
        AppAccountList appAccounts = AppAccountList.getInstance(context);
        AppAccount appAccount = appAccounts.getAppAccount();

        String userEmail = null;
        String appUserId = null;

        if (appAccount != null) {
            userEmail = appAccount.getEmail();
            appUserId = appAccount.getLoginUserId();
        }

        this.authSession.trackDownload(context, publicationId, number, title, userEmail, appUserId);
        Logger.debug("TrackDownload: " + publicationId + " " + number + " " + title + " " + appUserId + " " + userEmail);

    }

    /**
     * The list is read at broadcast time. A null or empty list tracks nothing, and several matches
     * queue one tracking task each. The title is copied into a final local before queuing, so the
     * task does not need the model later.
     */
    private void trackMatchingIssues(final Context context, final String issueNumber, final String publicationId) {
        List<IssueModel> ppIssueList = this.issueListSource.getIssues();

        if (ppIssueList != null && !ppIssueList.isEmpty()) {
            for (IssueModel model : ppIssueList) {
                if (model != null) {
                    if (model.getIssueNumber().equals(issueNumber) && model.getPublicationId().equals(publicationId)) {

                        final String title = model.getShortTitle();
                        executor.execute(() -> trackDownload(context, publicationId, issueNumber, title));

                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        PPArchivedIssue archivedIssue = extras.getParcelable("PPArchivedIssue.intent.key");

        if (!archivedIssue.isDeleted()) {
            trackMatchingIssues(context, archivedIssue.getIssueId(), archivedIssue.getPublicationId());
        }
    }
}
