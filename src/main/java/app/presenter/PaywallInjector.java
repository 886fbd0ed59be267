/*
 * Static setters that write the package-private dependency fields of IssuePaywallPresenter, one
 * field per method, without null checks. IssuePaywallPresenter's constructor builds its
 * PurchaseReceiver from appConfiguration and purchaseCache right after Injector.inject, so those
 * two fields must be set by then or the receiver gets nulls.
 */
package app.presenter;

import app.config2.AppConfiguration;
import app.content.IssueStore;
import app.purchases.PurchaseCache;
import app.remote.AuthSession;
import app.executor.MainExecutor;
import issuelist.ServerIssueListBuilder;

public final class PaywallInjector {

    public static void injectAuthSession(IssuePaywallPresenter presenter, AuthSession authSession) {
        presenter.authSession = authSession;
    }

    public static void injectAppConfiguration(IssuePaywallPresenter presenter, AppConfiguration appConfiguration) {
        presenter.appConfiguration = appConfiguration;
    }

    public static void injectIssueStore(IssuePaywallPresenter presenter, IssueStore issueStore) {
        presenter.issueStore = issueStore;
    }

    /**
     * The navigator may stay unset: every presenter method that uses it checks it for null first.
     */
    public static void injectNavigator(IssuePaywallPresenter presenter, IssueNavigator navigator) {
        presenter.navigator = navigator;
    }

    public static void injectIssueListBuilder(IssuePaywallPresenter presenter, ServerIssueListBuilder issueListBuilder) {
        presenter.issueListBuilder = issueListBuilder;
    }

    public static void injectPurchaseCache(IssuePaywallPresenter presenter, PurchaseCache purchaseCache) {
        presenter.purchaseCache = purchaseCache;
    }

    public static void injectMainExecutor(IssuePaywallPresenter presenter, MainExecutor mainExecutor) {
        presenter.mainExecutor = mainExecutor;
    }
}
