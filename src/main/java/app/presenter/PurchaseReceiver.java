/*
 * Turns a purchase-completed broadcast into an issue update. onReceive reads the publication id,
 * issue id and product id from the intent, asks the Callback for the matching issue and refreshes
 * that issue's purchase state from the cached transactions. When the issue comes out downloadable,
 * it hands the issue to the Callback together with the current activity. IssuePaywallPresenter
 * registers it for its completion action in attachView and acts as the Callback.
 */
package app.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.config2.AppConfiguration;
import app.issue.cache.IssuePurchaseType;
import app.purchases.PurchaseCache;
import app.receiver.PurchaseStateUpdater;
import app.reader4.ReaderApplication;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

public class PurchaseReceiver extends BroadcastReceiver {

    /**
     * findPurchasedIssue decides which issues can be updated; returning null makes the broadcast a
     * no-op.
     */
    public interface Callback {
        IssueModel findPurchasedIssue(String publicationId, String issueId);
        void onIssuePurchased(FragmentActivity currentActivity, IssueModel issue);
    }

    private final Callback callback;
    private final AppConfiguration appConfiguration;
    private final PurchaseCache purchaseCache;

    public PurchaseReceiver(Callback callback, AppConfiguration appConfiguration, PurchaseCache purchaseCache) {
        this.callback = callback;
        this.appConfiguration = appConfiguration;
        this.purchaseCache = purchaseCache;
    }

    @Nullable
    private IssueModel handlePurchase(String publicationId, String issueId, int productId, List<PurchasedTransaction> transactions) {
        IssueModel issue = callback.findPurchasedIssue(publicationId, issueId);
        // The match is checked again here, so a Callback that returns some other issue is ignored.
        if (issue != null && issue.matches(publicationId, issueId)) {
            List<IssueModel> downloadableIssues = new ArrayList<>(1);
            issue.setProductId(productId);
            downloadableIssues.add(issue);
            // PurchaseStateUpdater is run over this single issue with all cached transactions. The
            // issue is returned only when its purchase type is DOWNLOADABLE afterwards.
            PurchaseStateUpdater updater = new PurchaseStateUpdater(appConfiguration, new PurchasedTransactionList(transactions));
            updater.updateIssues(downloadableIssues, new ArrayList<>());
            if (issue.getPurchaseType().equals(IssuePurchaseType.DOWNLOADABLE)) {
                return issue;
            }
        }
        return null;
    }

    private IssueModel readIssueFromIntent(Intent intent) {
        String publicationId = intent.getStringExtra("PaywallTransactionUpdatedReceiver.issuePurchasedPublicationId");
        String issueId = intent.getStringExtra("PaywallTransactionUpdatedReceiver.issuePurchasedIssueId");
        // A missing product id extra reads as 0; a missing publication or issue id ends processing
        // with null.
        int productId = intent.getIntExtra("PaywallTransactionUpdatedReceiver.issuePurchasedProductId", 0);

        if (publicationId != null && issueId != null) {
            return handlePurchase(publicationId, issueId, productId, purchaseCache.getTransactions());
        }

        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueModel issue = readIssueFromIntent(intent);
        if (issue != null) {
            issue.setPurchaseType(IssuePurchaseType.DOWNLOADABLE);
            callback.onIssuePurchased(ReaderApplication.getCurrentActivity(), issue);
        }
    }

}
