/*
 * Supplies a new ResideMenuPresenter on every get() call, using pure constructor injection with
 * nine dependencies. The dependencies cover downloads, the issue listener, configuration, colors,
 * restoring purchases, the purchase cache, sign-in, billing state and account expiry. There is no
 * field-injection step after construction. Each provider is asked once per get() call, so sharing
 * depends on what each provider returns.
 */
package app.presenter;

import javax.inject.Provider;

import app.content.DownloadRequest;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.receiver.BillingStateReceiver;
import app.navigation.IssueListener;
import app.purchases.PurchaseCache;

/**
 * Each field holds a provider, not an instance, so the dependencies are resolved lazily at every
 * get() call.
 */
public final class MainPresenterFactory implements Provider<ResideMenuPresenter> {
    private final Provider<DownloadRequest> downloadRequestProvider;
    private final Provider<IssueListener> issueListenerProvider;
    private final Provider<AppConfiguration> configProvider;
    private final Provider<ColorApplier> colorApplierProvider;
    private final Provider<RestorePurchasesPresenter> restorePurchasesProvider;
    private final Provider<PurchaseCache> purchaseCacheProvider;
    private final Provider<SignInPresenter> signInProvider;
    private final Provider<BillingStateReceiver> billingStateProvider;
    private final Provider<AccountExpirationChecker> accountExpirationProvider;

    /**
     * Only stores the providers; nothing is created until get().
     */
    public MainPresenterFactory(Provider<DownloadRequest> downloadRequestProvider, Provider<IssueListener> issueListenerProvider, Provider<AppConfiguration> configProvider, Provider<ColorApplier> colorApplierProvider, Provider<RestorePurchasesPresenter> restorePurchasesProvider, Provider<PurchaseCache> purchaseCacheProvider, Provider<SignInPresenter> signInProvider, Provider<BillingStateReceiver> billingStateProvider, Provider<AccountExpirationChecker> accountExpirationProvider) {
        this.downloadRequestProvider = downloadRequestProvider;
        this.issueListenerProvider = issueListenerProvider;
        this.configProvider = configProvider;
        this.colorApplierProvider = colorApplierProvider;
        this.restorePurchasesProvider = restorePurchasesProvider;
        this.purchaseCacheProvider = purchaseCacheProvider;
        this.signInProvider = signInProvider;
        this.billingStateProvider = billingStateProvider;
        this.accountExpirationProvider = accountExpirationProvider;
    }

    /**
     * Static shortcut that takes its parameters in the same order as the constructor.
     */
    public static MainPresenterFactory create(Provider<DownloadRequest> downloadRequestProvider, Provider<IssueListener> issueListenerProvider, Provider<AppConfiguration> configProvider, Provider<ColorApplier> colorApplierProvider, Provider<RestorePurchasesPresenter> restorePurchasesProvider, Provider<PurchaseCache> purchaseCacheProvider, Provider<SignInPresenter> signInProvider, Provider<BillingStateReceiver> billingStateProvider, Provider<AccountExpirationChecker> accountExpirationProvider) {
        return new MainPresenterFactory(downloadRequestProvider, issueListenerProvider, configProvider, colorApplierProvider, restorePurchasesProvider, purchaseCacheProvider, signInProvider, billingStateProvider, accountExpirationProvider);
    }

    @Override
    public ResideMenuPresenter get() {
        // The argument order must match the ResideMenuPresenter constructor. AppConfiguration and
        // ColorApplier come third and fourth, after the download request and the issue listener.
        return new ResideMenuPresenter(this.downloadRequestProvider.get(), this.issueListenerProvider.get(), this.configProvider.get(), this.colorApplierProvider.get(), this.restorePurchasesProvider.get(), this.purchaseCacheProvider.get(), this.signInProvider.get(), this.billingStateProvider.get(), this.accountExpirationProvider.get());
    }
}
