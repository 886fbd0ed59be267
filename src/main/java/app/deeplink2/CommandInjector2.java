/*
 * Static setters for a RequireBillingCommand, matched by parameter type: setPresenter assigns the
 * AuthSession to api, setStore the AppConfiguration to billingHelper, and setTracker the
 * ThreadExecutor to threadExecutor.
 */
package app.deeplink2;

import app.config2.AppConfiguration;
import app.remote.AuthSession;
import app.executor.ThreadExecutor;

public final class CommandInjector2 {
    public static void setPresenter(RequireBillingCommand target,  AuthSession obj) {
        target.api = obj;
    }

    public static void setStore(RequireBillingCommand target,  AppConfiguration obj) {
        target.billingHelper = obj;
    }

    public static void setTracker(RequireBillingCommand target,  ThreadExecutor obj) {
        target.threadExecutor = obj;
    }
}
