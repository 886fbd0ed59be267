/*
 * Static setters that copy five collaborators into package-visible fields of a
 * BestInterviewsAdapter. These are configuration, a billing receiver, a subscription use case, a
 * navigator and purchased transactions, so they can be supplied from outside the adapter.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;
import app.content.DownloadRequest;
import app.navigation.IssueListener;
import app.purchases.PurchaseCache;
import app.receiver.BillingStateReceiver;

/**
 * Each method is one assignment without a null check; setSubscriptionListUseCase writes the field
 * getSubscriptionListUseCase.
 */
public final class ContentViewBinder { public static void setConfiguration(final BestInterviewsAdapter receiver, final AppConfiguration configuration) { receiver.configuration = configuration; } public static void setFirebaseBillingReceiver(final BestInterviewsAdapter receiver, final BillingStateReceiver firebaseBillingReceiver) { receiver.firebaseBillingReceiver = firebaseBillingReceiver; } public static void setSubscriptionListUseCase(final BestInterviewsAdapter receiver, final DownloadRequest subscriptionListUseCase) { receiver.getSubscriptionListUseCase = subscriptionListUseCase; } public static void setNavigator(final BestInterviewsAdapter receiver, final IssueListener navigator) { receiver.navigator = navigator; } public static void setPurchasedTransactions(final BestInterviewsAdapter receiver, final PurchaseCache purchasedTransactions) { receiver.purchasedTransactions = purchasedTransactions; }}
