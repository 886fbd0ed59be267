/*
 * Static setters that fill the fragment's package-private injected fields from outside its class.
 * All four must run before the fragment's onCreate, because onCreate builds the presenter from
 * these fields and any field left unset reaches it as null.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.navigation.IssueListener;
import app.view.IssuePresenter;

/**
 * Field injector for {@link PaywallDialogFragment}.
 */
public final class PaywallDialogFragmentInjector {

    public static void setAppSettings(PaywallDialogFragment instance, AppConfiguration appSettings) {
        instance.appSettings = appSettings;
    }

    public static void setColorApplier(PaywallDialogFragment instance, ColorApplier colorApplier) {
        instance.colorApplier = colorApplier;
    }

    public static void setAnalytics(PaywallDialogFragment instance, IssuePresenter analytics) {
        instance.analytics = analytics;
    }

    public static void setRouter(PaywallDialogFragment instance, IssueListener router) {
        instance.router = router;
    }
}
