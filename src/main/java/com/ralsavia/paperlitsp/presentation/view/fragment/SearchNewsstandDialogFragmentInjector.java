/*
 * Two static setters assign an IssueNavigator and a SearchPresenter2 to non-private fields of
 * SearchNewsstandDialogFragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.presenter.IssueNavigator;
import app.presenter.SearchPresenter2;

/**
 * Field injector for {@link SearchNewsstandDialogFragment}.
 */
public final class SearchNewsstandDialogFragmentInjector {
  /**
   * The IssueNavigator is stored in the field issueRepository.
   */
  public static void setIssueRepository(SearchNewsstandDialogFragment instance,
      IssueNavigator issueRepository) {
    instance.issueRepository = issueRepository;
  }

  public static void setPresenter(SearchNewsstandDialogFragment instance,
      SearchPresenter2 presenter) {
    instance.presenter = presenter;
  }
}
