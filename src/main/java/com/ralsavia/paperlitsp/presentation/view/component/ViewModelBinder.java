/*
 * Static setter that stores an AccountExpirationChecker in an AccountViewModel's expirationChecker
 * field.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.presenter.AccountExpirationChecker;

public final class ViewModelBinder { public static void setViewModel(final AccountViewModel receiver, final AccountExpirationChecker viewModel) { receiver.expirationChecker = viewModel; }}
