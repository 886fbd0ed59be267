/*
 * Each static method writes one argument into a field of the given paywall element. The field
 * names differ from the setter names: for example, setPurchaseListener fills analytics.
 */
package app.purchase;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.view.IssuePresenter;

/**
 * Assigns dependencies to the fields of a {@link SinglePurchasePaywallElement}.
 */
public final class PaywallFieldSetters {

    public static void setPurchaseListener(SinglePurchasePaywallElement form, IssuePresenter purchase) {
        form.analytics = purchase;
    }

    public static void setSession(SinglePurchasePaywallElement form, AppConfiguration appConfig) {
        form.configuration = appConfig;
    }

    public static void setPaymentCallback(SinglePurchasePaywallElement form, ColorApplier paymentCallback) {
        form.liveConfigurationListener = paymentCallback;
    }
}
