/*
 * Refreshes the purchase state of the issue shown in the details fragment when a billing broadcast
 * reports a successful transaction. A PurchaseStateUpdater, built from the configuration and a
 * fresh PurchasedTransactionList of the cached transactions, updates the current issue, and then
 * the fragment redraws its UI.
 */
package app.feeds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.reader.model.IssueModel;

import app.purchases.PurchaseCache;

import app.config2.AppConfiguration;

import app.receiver.PurchaseStateUpdater;

public class PurchaseResultReceiver extends BroadcastReceiver {
    
    private PurchaseCache purchases;
    private final AppConfiguration store;
    private final IssueDetailsFragment fragment;

    public PurchaseResultReceiver(IssueDetailsFragment issueDetailsFragment, AppConfiguration store, PurchaseCache transactions) {
        this.fragment = issueDetailsFragment;
        this.store = store;
        this.purchases = transactions;
    }

    private void recordPurchase(IssueModel activeIssue) {
        // If the fragment has no issue loaded, nothing is updated and the UI is not redrawn.
        if (activeIssue != null) {
            new PurchaseStateUpdater(store, new PurchasedTransactionList(purchases.getTransactions())).update(activeIssue);
            fragment.updateUI();
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {        
        // A broadcast without this flag counts as a failure and is ignored.
        if (!intent.getBooleanExtra("BillingService.transactionResult", false)) {
            return;
        }
        recordPurchase(fragment.getIssue());
    }    
}
