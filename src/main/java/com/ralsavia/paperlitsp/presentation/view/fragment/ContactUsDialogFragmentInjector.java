/*
 * Each static setter assigns one dependency to a non-private field of ContactUsDialogFragment,
 * which this class can reach only because both share a package.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.presenter.ContactFormPresenter;

/**
 * Field injector for {@link ContactUsDialogFragment}.
 */
public final class ContactUsDialogFragmentInjector {
  public static void setSettings(ContactUsDialogFragment instance, AppConfiguration settings) {
    instance.settings = settings;
  }

  public static void setPresenter(ContactUsDialogFragment instance, ContactFormPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void setStyler(ContactUsDialogFragment instance, ColorApplier styler) {
    instance.styler = styler;
  }
}
