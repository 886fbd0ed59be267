/*
 * Static setters that write dependencies straight into the package-private fields of
 * BookmarksFragment2, one method for each of its six injected fields. None of them checks its
 * input, and each call replaces the previous value. The values must be in place before onCreate
 * uses viewModel and before onCreateView uses the rest; navigation is also used in onDestroyView.
 */
package app.feeds;

import app.nav.ItemStyleProvider;

import issuelist.ArchivedIssueListBuilder;

import app.presenter.DefaultArchiveIssuePresenter;

import app.navigation.IssueListener;

import app.config2.ColorApplier;

import app.publication.PublicationCache;

/**
 * Final, with only static methods, so it is used without creating an instance.
 */
public final class FragmentInjector {

  public static void injectTrackingHelper(BookmarksFragment2 fragment, ArchivedIssueListBuilder trackingHelper) {
    fragment.trackingHelper = trackingHelper;
  }

    public static void injectViewModel(BookmarksFragment2 fragment, DefaultArchiveIssuePresenter presenter) {
        fragment.viewModel = presenter;
    }

    public static void injectNavigation(BookmarksFragment2 fragment, ColorApplier navigation) {
        fragment.navigation = navigation;
    }

    public static void injectSettings(BookmarksFragment2 fragment, IssueListener settings) {
        fragment.settings = settings;
    }

    public static void injectAnalytics(BookmarksFragment2 fragment, PublicationCache analytics) {
        fragment.analytics = analytics;
    }

    public static void injectIssueCatalog(BookmarksFragment2 fragment, ItemStyleProvider issueCatalog) {
        fragment.issueCatalog = issueCatalog;
    }
}
