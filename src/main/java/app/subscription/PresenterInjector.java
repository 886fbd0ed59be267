/*
 * Static setters that assign each package-private dependency field of a SubscriptionPresenter, one
 * field per method, with no checks, so a null argument simply leaves that field null.
 */
package app.subscription;

import app.config2.AppConfiguration;
import app.content.DownloadRequest;
import app.purchases.PurchaseCache;
import app.receiver.BillingStateReceiver;
import app.view.IssuePresenter;

/*
 * Sets the injected fields of the presenter.
 */
public final class PresenterInjector {

    /**
     * Each setter overwrites the field it names, so calling one later replaces that dependency for
     * every following call on the presenter.
     */
    public static void setAnalytics(SubscriptionPresenter instance, IssuePresenter analytics) {
        instance.analytics = analytics;
    }
    public static void setAccountInfo(SubscriptionPresenter instance, AppConfiguration accountInfo) {
        instance.accountInfo = accountInfo;
    }
    public static void setSubscriptionCache(SubscriptionPresenter instance, BillingStateReceiver subscriptionCache) {
        instance.subscriptionCache = subscriptionCache;
    }
    public static void setBillingManager(SubscriptionPresenter instance, DownloadRequest billingManager) {
        instance.billingManager = billingManager;
    }
    public static void setStoreManager(SubscriptionPresenter instance, PurchaseCache storeManager) {
        instance.storeManager = storeManager;
    }

}
