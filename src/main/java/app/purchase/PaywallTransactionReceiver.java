/*
 * Handles one paywall transaction result. On delivery it unregisters itself from the local
 * broadcast manager, rebroadcasts a purchase-completed intent and reports the purchase to the
 * IssuePresenter. It then dismisses the paywall through the PaywallAction whether or not a result
 * arrived. The paywall model supplies the values used in the broadcast and in tracking, and the
 * AppConfiguration decides which products count as subscriptions.
 */
package app.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.AppConfiguration;
import app.view.IssuePresenter;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;

public class PaywallTransactionReceiver extends BroadcastReceiver {
    private final PaywallAction completion;
    private final IssuePresenter purchaseReporter;

    private PaywallModel paywallModel;
    private final AppConfiguration billingHelper;


    public PaywallTransactionReceiver(PaywallAction completion, PaywallModel paywallModel, IssuePresenter reporter, AppConfiguration billingHelper) {
        this.completion = completion;
        this.purchaseReporter = reporter;
        this.paywallModel = paywallModel;
        this.billingHelper = billingHelper;
    }

    private void addPurchaseExtras(Intent notify) {
        Bundle transactionBundle = new Bundle();
        // The values stored under these publication, issue and product keys come from the model's
        // title, currency and trial days.
        transactionBundle.putString("PaywallTransactionUpdatedReceiver.issuePurchasedPublicationId", this.paywallModel.getTitle());
        transactionBundle.putString("PaywallTransactionUpdatedReceiver.issuePurchasedIssueId", this.paywallModel.getCurrency());
        transactionBundle.putInt("PaywallTransactionUpdatedReceiver.issuePurchasedProductId", this.paywallModel.getTrialDays());

        notify.putExtras(transactionBundle);
    }

    private boolean hasTransactionResult(Bundle data) {
        return data != null && data.containsKey("transaction_result");
    }

    private void broadcastPurchase(Context context, TransactionResult transactionResult) {
        if (context != null) {
            Intent intent = new Intent("PaywallTransactionUpdatedReceiver.purchasedCompleted");
            // Only single purchases carry the extras; other results broadcast the bare action.
            if (transactionResult.isSinglePurchase()) {
                addPurchaseExtras(intent);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void reportTransaction(TransactionResult transactionResult) {
        // Results that are not purchases are not tracked at all.
        if (transactionResult.isPurchase()) {
            String issuePrice = paywallModel.getPrice();

            String priceTerms = paywallModel.getTermsUrl();

            String purchaseToken = transactionResult.getPurchaseToken();
            String productId = transactionResult.getStoreProductId();
            Price price = transactionResult.getPrice();
            String label = price != null ? price.getLabel() : "";
            String amount = price != null ? price.getAmount() : "";
            // Tracking picks one of three calls. A product flagged by getProductBundleFlag is
            // tracked as a subscription; otherwise a single purchase is tracked with the issue
            // price and footer; otherwise a share is tracked with the terms URL. A missing price
            // sends an empty label and amount.
            if (billingHelper.getProductBundleFlag(productId)) {
                purchaseReporter.trackSubscription(productId, priceTerms, label, amount, purchaseToken);
            } else if (transactionResult.isSinglePurchase()) {
                purchaseReporter.trackPurchaseResult(productId, issuePrice, label, amount, purchaseToken, paywallModel.getFooter());
            } else {
                purchaseReporter.trackShare(productId, priceTerms, label, amount, purchaseToken);
            }
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first means the receiver handles only one broadcast. It must have been
        // registered with LocalBroadcastManager for this call to find it.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        Bundle extras = intent.getExtras();
        if (hasTransactionResult(extras)) {
            TransactionResult result = extras.getParcelable("transaction_result");
            broadcastPurchase(context, result);
            reportTransaction(result);
        }
        completion.dismissPaywall();
    }
}
