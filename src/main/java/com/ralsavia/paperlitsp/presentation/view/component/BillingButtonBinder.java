/*
 * Static setters that put four collaborators into package-visible fields of a BillingButton. The
 * button reads these fields each time it refreshes its billing state, so a value set later applies
 * from the next refresh on.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;
import app.content.DownloadRequest;
import app.purchases.PurchaseCache;
import app.receiver.BillingStateReceiver;

/**
 * Each method copies its argument unchanged into one field, with no null check.
 */
public final class BillingButtonBinder { public static void setBillingListener(final BillingButton receiver, final AppConfiguration billingListener) { receiver.billingListener = billingListener; } public static void setBillingCallback(final BillingButton receiver, final BillingStateReceiver billingCallback) { receiver.billingCallback = billingCallback; } public static void setBillingTransactions(final BillingButton receiver, final DownloadRequest billingTransactions) { receiver.billingTransactions = billingTransactions; } public static void setBillingProducts(final BillingButton receiver, final PurchaseCache billingProducts) { receiver.billingProducts = billingProducts; }}
