/*
 * Static setters that fill the package-visible dependency fields of a SearchPresenter2, one field
 * per method. Each stores the reference it is given without checks, so any field left unset stays
 * null.
 */
package app.presenter;

import app.content.ItemRequest;
import app.purchases.PurchaseCache;
import app.view.IssuePresenter;
import home.HomeContract;
import issuelist.SearchIssueListBuilder;
import app.account.AccountManager;

public final class SearchPresenterInjector {
  public static void setLoginManager(SearchPresenter2 instance, IssuePresenter loginManager) {
    instance.loginManager = loginManager;
  }

  public static void setSearchRepository(SearchPresenter2 instance,
      ItemRequest searchRepository) {
    instance.searchRepository = searchRepository;
  }

  public static void setSearchService(SearchPresenter2 instance,
      SearchIssueListBuilder searchService) {
    instance.searchService = searchService;
  }

  public static void setDataSource(SearchPresenter2 instance, HomeContract dataSource) {
    // Must be set before load, which reads the publications and pending categories from it.
    instance.dataSource = dataSource;
  }

  public static void setBilling(SearchPresenter2 instance, PurchaseCache billing) {
    instance.billing = billing;
  }

  public static void setSessionManager(SearchPresenter2 instance,
      AccountManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
