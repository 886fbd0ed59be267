/*
 * Builds a new PaywallPresenter on every get() call, in two stages. Four dependencies
 * (configuration, color applier, issue presenter and issue listener) go through the constructor.
 * Four more are then assigned to fields through the PresenterFieldInjector static setters. Each
 * provider is asked once per get() call, so whether instances are shared depends only on what each
 * provider returns.
 */
package app.presenter;

import javax.inject.Provider;

import app.view.IssuePresenter;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.navigation.IssueListener;
import app.subscription.SubscriptionPresenter;

/**
 * The eight providers are only stored here; none is called until get() runs.
 */
public final class ContentPresenterFactory implements Provider<PaywallPresenter> {
    private final Provider<AppConfiguration> configProvider;
    private final Provider<ColorApplier> colorProvider;
    private final Provider<IssuePresenter> issuePresenterProvider;
    private final Provider<IssueListener> issueListenerProvider;
    private final Provider<AccountExpirationChecker> accountExpirationProvider;
    private final Provider<AccountPresenter> accountPresenterProvider;
    private final Provider<SubscriptionPresenter> subscriptionProvider;
    private final Provider<ProductBundlesPresenter> productBundlesProvider;

    public ContentPresenterFactory(Provider<AppConfiguration> configProvider, Provider<ColorApplier> colorProvider, Provider<IssuePresenter> issuePresenterProvider, Provider<IssueListener> issueListenerProvider, Provider<AccountExpirationChecker> accountExpirationProvider, Provider<AccountPresenter> accountPresenterProvider, Provider<SubscriptionPresenter> subscriptionProvider, Provider<ProductBundlesPresenter> productBundlesProvider) {
        this.configProvider = configProvider;
        this.colorProvider = colorProvider;
        this.issuePresenterProvider = issuePresenterProvider;
        this.issueListenerProvider = issueListenerProvider;
        this.accountExpirationProvider = accountExpirationProvider;
        this.accountPresenterProvider = accountPresenterProvider;
        this.subscriptionProvider = subscriptionProvider;
        this.productBundlesProvider = productBundlesProvider;
    }

    /**
     * Static shortcut with the same parameters and order as the constructor.
     */
    public static ContentPresenterFactory create(Provider<AppConfiguration> configProvider, Provider<ColorApplier> colorProvider, Provider<IssuePresenter> issuePresenterProvider, Provider<IssueListener> issueListenerProvider, Provider<AccountExpirationChecker> accountExpirationProvider, Provider<AccountPresenter> accountPresenterProvider, Provider<SubscriptionPresenter> subscriptionProvider, Provider<ProductBundlesPresenter> productBundlesProvider) {
        return new ContentPresenterFactory(configProvider, colorProvider, issuePresenterProvider, issueListenerProvider, accountExpirationProvider, accountPresenterProvider, subscriptionProvider, productBundlesProvider);
    }

    @Override
    public PaywallPresenter get() {
        // The constructor argument order must match the PaywallPresenter constructor:
        // configuration, color applier, issue presenter, then issue listener.
        PaywallPresenter instance = new PaywallPresenter(this.configProvider.get(), this.colorProvider.get(), this.issuePresenterProvider.get(), this.issueListenerProvider.get());
        // Field injection runs after construction, so the PaywallPresenter constructor cannot see
        // these four values. The setters map as follows: injectQuaternary sets accountManager,
        // injectTertiary sets navigator, injectQuinary sets paywallHelper, and injectSecondary
        // sets productBundleLoader.
        PresenterFieldInjector.injectQuaternary(instance, this.accountExpirationProvider.get());
        PresenterFieldInjector.injectTertiary(instance, this.accountPresenterProvider.get());
        PresenterFieldInjector.injectQuinary(instance, this.subscriptionProvider.get());
        PresenterFieldInjector.injectSecondary(instance, this.productBundlesProvider.get());
        return instance;
    }
}
