/*
 * Marker interface in app.di; adds nothing to BillingCallback.
 */
package app.di;

import billing.BillingCallback;

public interface ViewComponent extends BillingCallback {
}
