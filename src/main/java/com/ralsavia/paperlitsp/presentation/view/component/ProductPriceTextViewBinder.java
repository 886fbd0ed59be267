/*
 * Static setters that assign five injected dependencies to ProductPriceTextView's package-private
 * fields, each a plain reference store with no checks. The injector calls them after creating the
 * view, and the view sees null for any setter not yet called.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.article2.AnalyticsTracker;
import app.config2.AppConfiguration;
import app.navigation.IssueListener;
import app.receiver.DownloadStateUpdater;

/**
 * Sets the package-private fields of ProductPriceTextView that the injector fills.
 */
public final class ProductPriceTextViewBinder {

    /**
     * Holds only static methods.
     */
    private ProductPriceTextViewBinder() {
    }

    public static void setBillingHelper(ProductPriceTextView instance, DownloadStateUpdater billingHelper) {
        instance.billingHelper = billingHelper;
    }

    public static void setIssueActionListener(ProductPriceTextView instance, IssueListener issueActionListener) {
        instance.issueActionListener = issueActionListener;
    }

    public static void setLocalBroadcastManager(ProductPriceTextView instance, LocalBroadcastManager localBroadcastManager) {
        instance.localBroadcastManager = localBroadcastManager;
    }

    public static void setAnalyticsTracker(ProductPriceTextView instance, AnalyticsTracker analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }

    public static void setUserAccount(ProductPriceTextView instance, AppConfiguration userAccount) {
        instance.userAccount = userAccount;
    }
}
