/*
 * Each static setter assigns one dependency straight to a package-private field of
 * ArchiveIssueSelectionFragmentTablet, so this class must stay in the same package. The fields
 * must be filled before the fragment's setUpState reads them.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.ColorApplier;
import app.presenter.ArchiveIssuePresenter;
import app.navigation.IssueListener;
import app.nav.ItemStyleProvider;
import issuelist.ArchivedIssueListBuilder;

/**
 * Field injector for {@link ArchiveIssueSelectionFragmentTablet}.
 */
public final class ArchiveIssueSelectionFragmentTabletInjector {
  /**
   * The presenter set here becomes the BelriMexView controller that the item factory receives.
   */
  public static void setPresenter(ArchiveIssueSelectionFragmentTablet instance,
      ArchiveIssuePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void setIssueModelBuilder(ArchiveIssueSelectionFragmentTablet instance,
      ArchivedIssueListBuilder issueModelBuilder) {
    instance.issueModelBuilder = issueModelBuilder;
  }

  public static void setPanelManager(ArchiveIssueSelectionFragmentTablet instance,
      ColorApplier panelManager) {
    instance.panelManager = panelManager;
  }

  public static void setAnalytics(ArchiveIssueSelectionFragmentTablet instance,
      IssueListener analytics) {
    instance.analytics = analytics;
  }

  public static void setCarouselHelper(ArchiveIssueSelectionFragmentTablet instance,
      ItemStyleProvider carouselHelper) {
    instance.carouselHelper = carouselHelper;
  }
}
