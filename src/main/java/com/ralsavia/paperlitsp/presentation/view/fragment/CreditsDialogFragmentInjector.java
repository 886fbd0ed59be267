/*
 * Two static setters write settings and a ColorApplier into non-private fields of
 * CreditsDialogFragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;

/**
 * Field injector for {@link CreditsDialogFragment}.
 */
public final class CreditsDialogFragmentInjector {
  public static void setSettings(CreditsDialogFragment instance, AppConfiguration settings) {
    instance.settings = settings;
  }

  public static void setStyler(CreditsDialogFragment instance, ColorApplier styler) {
    instance.styler = styler;
  }
}
