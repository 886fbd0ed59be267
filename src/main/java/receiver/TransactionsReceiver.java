/*
 * Reacts to billing broadcasts by rebuilding the purchase state from the cached transactions. It
 * applies that state to the screen's issue list and then hands the same list back to the screen.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

import app.config2.AppConfiguration;
import app.purchases.PurchaseCache;
import app.receiver.PurchaseStateUpdater;

/**
 * When the billing service reports updated transactions, works out again which of a screen's
 * issues are purchased and tells the screen.
 */
public class TransactionsReceiver extends BroadcastReceiver {

    /** A screen whose issues follow the purchases. */
    public interface TransactionsListener {
        List<IssueModel> getIssues();

        void onIssuesUpdated(List<IssueModel> issues);
    }

    private final TransactionsListener listener;
    private final AppConfiguration settings;
    private final PurchaseCache cache;

    public TransactionsReceiver(TransactionsListener listener, AppConfiguration settings, PurchaseCache cache) {
        this.listener = listener;
        this.settings = settings;
        this.cache = cache;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing result extra counts as false, so only broadcasts that set it to true go any
        // further.
        if (!intent.getBooleanExtra("BillingService.transactionResult", false)) {
            return;
        }
        List<IssueModel> issues = listener.getIssues();
        // A screen that has no issues yet is left alone.
        if (issues == null) {
            return;
        }
        // The transaction list is built anew from the cache on every broadcast, so it reflects the
        // cache as it stands at that moment.
        new PurchaseStateUpdater(settings, new PurchasedTransactionList(cache.getTransactions()))
                .updateIssues(issues, new ArrayList<>());
        // The list passed on is the very list given to updateIssues, not a copy.
        listener.onIssuesUpdated(issues);
    }
}
