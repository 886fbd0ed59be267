/*
 * Two static setters assign a FontLoader and a ColorApplier directly to non-private fields of
 * FeedDetailsFragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.ColorApplier;
import app.util2.FontLoader;

/**
 * Field injector for {@link FeedDetailsFragment}.
 */
public final class FeedDetailsFragmentInjector {
  public static void setFontLoader(FeedDetailsFragment instance, FontLoader fontLoader) {
    instance.fontLoader = fontLoader;
  }

  /**
   * The styler is stored in the field named colorApplier.
   */
  public static void setStyler(FeedDetailsFragment instance, ColorApplier styler) {
    instance.colorApplier = styler;
  }
}
