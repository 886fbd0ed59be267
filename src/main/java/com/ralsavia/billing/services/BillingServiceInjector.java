/*
 * Static setters that fill BillingSPService's package-private collaborator fields, each one
 * overwriting a field on the given instance. They must run before the service's onCreate, which
 * builds BillingFlow from restoreHelper and taskExecutor and reads transactionStore to decide
 * whether to restore automatically.
 */
package com.ralsavia.billing.services;

import app.remote.AuthSession;

import app.purchases.PurchaseCache;

import app.config2.AppConfiguration;

import app.view.IssuePresenter;

import app.executor.ThreadExecutor;

public final class BillingServiceInjector {

    public static void injectReceiptRepository(BillingSPService instance, AppConfiguration receiptRepository) {
        instance.receiptRepository = receiptRepository;
    }

    public static void injectPurchaseNotifier(BillingSPService instance, IssuePresenter presenter) {
        instance.purchaseNotifier = presenter;
    }

    public static void injectRestoreHelper(BillingSPService instance, AuthSession authSession) {
        instance.restoreHelper = authSession;
    }

    public static void injectTaskExecutor(BillingSPService instance, ThreadExecutor threadExecutor) {
        instance.taskExecutor = threadExecutor;
    }

    public static void injectTransactionStore(BillingSPService instance, PurchaseCache purchaseCache) {
        instance.transactionStore = purchaseCache;
    }

}
