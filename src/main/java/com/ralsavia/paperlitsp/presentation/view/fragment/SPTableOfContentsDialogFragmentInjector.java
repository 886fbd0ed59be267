/*
 * Each static setter assigns one dependency to a non-private field of
 * SPTableOfContentsDialogFragment. Most setters write to fields whose names differ from the setter
 * names.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitsp.presentation.view.adapter.TocBinder;

import app.config2.ColorApplier;
import app.navigation.IssueListener;
import app.presenter.ReaderPresenter;
import com.ralsavia.reader.util.CoverUrlRetriever;

/**
 * Field injector for {@link SPTableOfContentsDialogFragment}.
 */
public final class SPTableOfContentsDialogFragmentInjector {
  public static void setStyler(SPTableOfContentsDialogFragment instance, ColorApplier styler) {
    // The styler goes into the field themeManager.
    instance.themeManager = styler;
  }

  public static void setCoverUrlRetriever(SPTableOfContentsDialogFragment instance,
      CoverUrlRetriever coverUrlRetriever) {
    // The CoverUrlRetriever is stored as resourceHelper.
    instance.resourceHelper = coverUrlRetriever;
  }

  public static void setListener(SPTableOfContentsDialogFragment instance, IssueListener listener) {
    // The listener is stored as issueListener.
    instance.issueListener = listener;
  }

  /**
   * Sets up the Presenter dependency.
   */
  public static void setPresenter(SPTableOfContentsDialogFragment instance,
      ReaderPresenter presenter) {
    // The ReaderPresenter is stored as tocPresenter.
    instance.tocPresenter = presenter;
  }

  /**
   * Sets up the tocBinder dependency.
   */
  public static void setTocBinder(SPTableOfContentsDialogFragment instance,
      TocBinder tocBinder) {
    instance.tocBinder = tocBinder;
  }
}
