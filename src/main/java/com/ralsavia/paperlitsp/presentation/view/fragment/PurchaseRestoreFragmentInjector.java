/*
 * Three static setters assign settings, a DrawableLoader and an IssueListener to non-private
 * fields of PurchaseRestoreFragment from within its package.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.AppConfiguration;
import app.loader.DrawableLoader;
import app.navigation.IssueListener;

/**
 * Field injector for {@link PurchaseRestoreFragment}.
 */
public final class PurchaseRestoreFragmentInjector {
  public static void setSettings(PurchaseRestoreFragment instance, AppConfiguration settings) {
    instance.settings = settings;
  }

  public static void setDrawableLoader(PurchaseRestoreFragment instance,
      DrawableLoader drawableLoader) {
    instance.drawableLoader = drawableLoader;
  }

  public static void setListener(PurchaseRestoreFragment instance, IssueListener listener) {
    instance.listener = listener;
  }
}
