package app.presenter;

import app.subscription.SubscriptionPresenter;

/**
 * Field setters for PaywallPresenter; each writes one package-visible field and does no checks.
 */
public final class PresenterFieldInjector {
	/**
	 * Static helper method for injecting {@link ProductBundlesPresenter} into the field {@code productBundleLoader}.
	 */
	public static void injectSecondary(PaywallPresenter instance, ProductBundlesPresenter productBundleLoader) {
		instance.productBundleLoader = productBundleLoader;
	}

	/**
	 * Static helper method for injecting {@link AccountPresenter} into the field {@code navigator}.
	 */
	public static void injectTertiary(PaywallPresenter instance, AccountPresenter navigator) {
		instance.navigator = navigator;
	}

	/**
	 * Static helper method for injecting {@link AccountExpirationChecker} into the field {@code accountManager}.
	 */
	public static void injectQuaternary(PaywallPresenter instance, AccountExpirationChecker accountManager) {
		instance.accountManager = accountManager;
	}

	/**
	 * Static helper method for injecting {@link SubscriptionPresenter} into the field {@code paywallHelper}.
	 */
	public static void injectQuinary(PaywallPresenter instance, SubscriptionPresenter paywallHelper) {
		instance.paywallHelper = paywallHelper;
	}
}
