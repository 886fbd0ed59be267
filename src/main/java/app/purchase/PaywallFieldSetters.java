package app.purchase;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.view.IssuePresenter;

/**
 * Assigns dependencies to the fields of a {@link PaywallScreen}.
 */
public final class PaywallFieldSetters {

    /**
     * Each setter only assigns one field of the given screen; none checks for null or replaces
     * anything besides that field.
     */
    public static void setPurchaseListener(PaywallScreen form, IssuePresenter purchase) {
        form.purchaseListener = purchase;
    }

    public static void setSession(PaywallScreen form, AppConfiguration appConfig) {
        form.configuration = appConfig;
    }

    public static void setPaymentCallback(PaywallScreen form, ColorApplier paymentCallback) {
        form.paymentCallback = paymentCallback;
    }
}
