/*
 * Assembles an ArchivedIssueListBuilder from five providers. Each get call asks every provider for
 * its current value and builds a new builder, so nothing is cached here, and whether collaborators
 * are shared between builders depends on those providers.
 */
package issuelist;

import javax.inject.Provider;
import app.config2.AppConfiguration;
import app.purchases.PurchaseCache;
import app.receiver.DownloadStateUpdater;
import com.ralsavia.reader.util.CoverUrlRetriever;

public final class ArchivedIssueListBuilderFactory implements Provider {
  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<CoverUrlRetriever> coverUrlRetrieverProvider;

  private final Provider<DownloadStateUpdater> downloadStateUpdaterProvider;

  private final Provider<PurchaseCache> purchaseCacheProvider;

  private final Provider<IssueVariantEnricher> enricherProvider;

  /**
   * Only stores the providers; none of them is called until get, so no value is fixed at
   * construction.
   */
  public ArchivedIssueListBuilderFactory(
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<CoverUrlRetriever> coverUrlRetrieverProvider,
      Provider<DownloadStateUpdater> downloadStateUpdaterProvider,
      Provider<PurchaseCache> purchaseCacheProvider,
      Provider<IssueVariantEnricher> enricherProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.coverUrlRetrieverProvider = coverUrlRetrieverProvider;
    this.downloadStateUpdaterProvider = downloadStateUpdaterProvider;
    this.purchaseCacheProvider = purchaseCacheProvider;
    this.enricherProvider = enricherProvider;
  }

  /**
   * Static entry point that gives the same result as the constructor with the same providers.
   */
  public static ArchivedIssueListBuilderFactory create(
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<CoverUrlRetriever> coverUrlRetrieverProvider,
      Provider<DownloadStateUpdater> downloadStateUpdaterProvider,
      Provider<PurchaseCache> purchaseCacheProvider,
      Provider<IssueVariantEnricher> enricherProvider) {
    return new ArchivedIssueListBuilderFactory(
        appConfigurationProvider,
        coverUrlRetrieverProvider,
        downloadStateUpdaterProvider,
        purchaseCacheProvider,
        enricherProvider);
  }

  /**
   * The argument order must match the ArchivedIssueListBuilder constructor: configuration, cover
   * URL retriever, download updater, purchase cache, enricher.
   */
  @Override
  public ArchivedIssueListBuilder get() {
    return new ArchivedIssueListBuilder(
        appConfigurationProvider.get(),
        coverUrlRetrieverProvider.get(),
        downloadStateUpdaterProvider.get(),
        purchaseCacheProvider.get(),
        enricherProvider.get());
  }
}
