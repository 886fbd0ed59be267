/*
 * Sets a RedeemCouponCommand's overlay field to the given BillingServiceConnector.
 */
package app.deeplink2;

import app.nav.BillingServiceConnector;

public final class CommandInjector8 {
    public static void setOverlay(RedeemCouponCommand target,  BillingServiceConnector obj) {
        target.overlay = obj;
    }
}
