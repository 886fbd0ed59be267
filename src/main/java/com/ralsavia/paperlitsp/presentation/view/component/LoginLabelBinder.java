/*
 * Writes a color registry and a login session checker into a LoginLabelView's package-visible
 * fields; the view dereferences both as soon as it is built, so both need values by then.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.ColorApplier;
import app.presenter.AccountExpirationChecker;

public final class LoginLabelBinder {

    public static void setLabelRegistry(LoginLabelView instance, ColorApplier registry) {
        instance.labelRegistry = registry;
    }

    public static void setLoginSession(LoginLabelView instance, AccountExpirationChecker session) {
        instance.loginSession = session;
    }

}
