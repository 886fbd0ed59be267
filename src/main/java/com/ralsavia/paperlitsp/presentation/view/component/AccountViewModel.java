/*
 * A ViewModel that only carries an expiration checker, set by field injection through @Inject. The
 * field is package-private so code in this package can assign it, and it stays null until that
 * happens.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import androidx.lifecycle.ViewModel;

import javax.inject.Inject;

import app.presenter.AccountExpirationChecker;

/**
 * View model of the account view: holds the checker of the account's expiry, filled in by
 * {@link ViewModelBinder}.
 */
public class AccountViewModel extends ViewModel {

    @Inject
    AccountExpirationChecker expirationChecker;
}
