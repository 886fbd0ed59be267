/*
 * Routes issue actions from the UI to an IssueListener, a PurchaseHandler, a table-of-contents
 * dialog, or local broadcasts. openIssueAt picks one of three paths from the issue's purchase
 * status. A downloadable issue is opened from its local copy at the index. Any non-CONSUMABLE
 * status goes to the store page with the issue metadata. A CONSUMABLE issue starts a purchase
 * check. The two broadcast methods rely on receivers that filter on the same action strings.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.FileUtils;

import app.bootstrap.PurchaseHandler;
import app.navigation.IssueListener;
import app.issue.cache.IssuePurchaseType;
import app.text.StringUtils;

public class IssueNavigator {
    private Context context;
    private IssueListener listener;

    public IssueNavigator(Context context, IssueListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Index -1 is passed through unchanged to openDownloadedIssueAt.
     */
    public void openIssue(FragmentActivity activity, IssueModel issue) {
        openIssueAt(activity, issue, -1);
    }

    public void openIssueAt(FragmentActivity activity, IssueModel issue, int index) {
        // The downloadable check comes first, so it wins over the CONSUMABLE test below. On this
        // path a null listener makes the call do nothing.
        if (issue.getStatus().isDownloadable()) {
            if (listener != null) this.listener.openDownloadedIssueAt(activity, issue, index);
            return;
        }
        // This path dereferences listener with no null check, so listener must be non-null here.
        if (!issue.getStatus().equals(IssuePurchaseType.CONSUMABLE)) {
            // A null thumbnail URI becomes an empty string, and the date is formatted with
            // FileUtils.formatDate before it is passed on.
            this.listener.openStoreIssue(activity, issue.getThumbnailUri() != null ? issue.getThumbnailUri().toString() : "", issue.getIssueNumber(), issue.getName(), issue.getPublicationId(), issue.getTitle(), issue.getDescription(), issue.getPageCount(), issue.getCoverPath(), issue.getSection(), FileUtils.formatDate(issue.getDate()), issue.getSubtitle());
            return;
        }
        // A new PurchaseHandler is made for each call and starts its check at once.
        PurchaseHandler purchaseHandler = new PurchaseHandler(activity, issue);
        purchaseHandler.startPurchaseCheck();
    }

    /**
     * Does nothing when listener is null. Only an extra issue that is not downloadable goes to
     * openExtraIssue. For example, isExtra true with a non-downloadable status takes the extra
     * path, while a downloadable extra issue goes to openIssue.
     */
    public void openIssueOrPurchase(FragmentActivity activity, IssueModel issue) {
        IssuePurchaseType status = issue.getStatus();
        if (this.listener != null) {
            if (status.isDownloadable() || !issue.isExtra()) {
                openIssue(activity, issue);
            } else {
                this.listener.openExtraIssue(issue, activity);
            }
        }
    }

    public void showTableOfContents(FragmentActivity activity, IssueModel issueModel) {
        // An empty gallery URL shows no dialog. With a null activity the fragment is still built
        // and given the issue, but it is never shown.
        if (!StringUtils.isEmpty(issueModel.getGalleryUrl())) {
            SPTableOfContentsDialogFragment tocFragment = new SPTableOfContentsDialogFragment();
            tocFragment.onIssueChanged(true, issueModel);
            if (activity != null) {
                tocFragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
            }
        }
    }

    /**
     * Broadcasts a request to hide the detail view.
     */
    public void hideDetailView() {
        // The action string must match the filter the detail view registers, or the broadcast
        // reaches no one.
        Intent intent = new Intent("IssueDetailsFragment.hideDetailView");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void openIssuePreview(FragmentActivity fragmentActivity, IssueModel issue) {
        // listener must be non-null; this call has no check.
        listener.previewIssue(fragmentActivity, issue);
    }

    /**
     * Sends the IssueModel for updating the Detail View
     */
    public void updateDetailInfo(IssueModel issue) {
        // A null issue sends nothing. Receivers read the model back under the extra key set below.
        if (issue != null) {
            Intent intent = new Intent("IssueDetailsFragment.updateDetailInfo");
            intent.putExtra("paperlitsp.issuemodel", issue);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
