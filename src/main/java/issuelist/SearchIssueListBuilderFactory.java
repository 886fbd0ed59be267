/*
 * Assembles a SearchIssueListBuilder from four providers. Each get call asks every provider for
 * its current value and returns a new builder, so nothing is cached here, and whether
 * collaborators are shared depends on the providers themselves.
 */
package issuelist;

import javax.inject.Provider;
import app.config2.AppConfiguration;
import app.purchases.PurchaseCache;
import app.receiver.DownloadStateUpdater;
import com.ralsavia.reader.util.CoverUrlRetriever;

public final class SearchIssueListBuilderFactory implements Provider {
  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<CoverUrlRetriever> coverUrlRetrieverProvider;

  private final Provider<DownloadStateUpdater> downloadStateUpdaterProvider;

  private final Provider<PurchaseCache> purchaseCacheProvider;

  /**
   * Only stores the providers; none of them is called until get runs.
   */
  public SearchIssueListBuilderFactory(
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<CoverUrlRetriever> coverUrlRetrieverProvider,
      Provider<DownloadStateUpdater> downloadStateUpdaterProvider,
      Provider<PurchaseCache> purchaseCacheProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.coverUrlRetrieverProvider = coverUrlRetrieverProvider;
    this.downloadStateUpdaterProvider = downloadStateUpdaterProvider;
    this.purchaseCacheProvider = purchaseCacheProvider;
  }

  /**
   * Static entry point that gives the same result as the constructor with the same providers.
   */
  public static SearchIssueListBuilderFactory create(
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<CoverUrlRetriever> coverUrlRetrieverProvider,
      Provider<DownloadStateUpdater> downloadStateUpdaterProvider,
      Provider<PurchaseCache> purchaseCacheProvider) {
    return new SearchIssueListBuilderFactory(
        appConfigurationProvider,
        coverUrlRetrieverProvider,
        downloadStateUpdaterProvider,
        purchaseCacheProvider);
  }

  /**
   * The argument order must match the SearchIssueListBuilder constructor: configuration, cover URL
   * retriever, download updater, purchase cache.
   */
  @Override
  public SearchIssueListBuilder get() {
    return new SearchIssueListBuilder(
        appConfigurationProvider.get(),
        coverUrlRetrieverProvider.get(),
        downloadStateUpdaterProvider.get(),
        purchaseCacheProvider.get());
  }
}
