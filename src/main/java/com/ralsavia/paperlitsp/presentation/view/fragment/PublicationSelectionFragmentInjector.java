/*
 * Two static setters write a ColorApplier and an ItemStyleProvider into non-private fields of
 * PublicationSelectionFragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.ColorApplier;
import app.nav.ItemStyleProvider;

/**
 * Field injector for {@link PublicationSelectionFragment}.
 */
public final class PublicationSelectionFragmentInjector {
  public static void setThemeManager(PublicationSelectionFragment instance,
      ColorApplier themeManager) {
    instance.themeManager = themeManager;
  }

  public static void setLayoutHelper(PublicationSelectionFragment instance,
      ItemStyleProvider layoutHelper) {
    instance.layoutHelper = layoutHelper;
  }
}
