/*
 * Static setters that assign SSOFragment's package-private dependency fields one at a time, for an
 * injector to call after the fragment is created and before those fields are used. Each setter
 * only stores the reference, with no null check and no required order among setters.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import app.config2.AppConfiguration;
import app.injection.DialogFactory;
import app.nav.ItemStyleProvider;
import app.presenter.AccountExpirationChecker;
import app.presenter.AccountPresenter;
import app.view.IssuePresenter;

/**
 * Sets the package-private fields of SSOFragment that the injector fills.
 */
public final class SSOFragmentInjector {

    /**
     * Not instantiable; every member is static.
     */
    private SSOFragmentInjector() {
    }

    public static void setSsoNavigator(SSOFragment instance, AccountPresenter ssoNavigator) {
        instance.ssoNavigator = ssoNavigator;
    }

    public static void setSsoController(SSOFragment instance, AccountExpirationChecker ssoController) {
        instance.ssoController = ssoController;
    }

    public static void setSettingsProvider(SSOFragment instance, AppConfiguration settingsProvider) {
        instance.settingsProvider = settingsProvider;
    }

    public static void setAnalyticsTracker(SSOFragment instance, IssuePresenter analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }

    public static void setDialogProvider(SSOFragment instance, DialogFactory dialogProvider) {
        instance.dialogProvider = dialogProvider;
    }

    public static void setSsoPresenter(SSOFragment instance, ItemStyleProvider ssoPresenter) {
        instance.ssoPresenter = ssoPresenter;
    }
}
