/*
 * Provider that creates a new ReaderPresenter on each get call, passing the FileTask and
 * IssueSummaryMapper from its two providers. It sits in the same package because the
 * ReaderPresenter constructor is package-private.
 */
package app.presenter;

import app.content.FileTask;
import javax.inject.Provider;
import issuelist.IssueSummaryMapper;

public final class ReaderPresenterFactory implements Provider {

  private final Provider<FileTask> repositoryProvider;

  private final Provider<IssueSummaryMapper> mapperProvider;

  public ReaderPresenterFactory(
      Provider<FileTask> repositoryProvider, Provider<IssueSummaryMapper> mapperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.mapperProvider = mapperProvider;
  }

  public static ReaderPresenterFactory create(
      Provider<FileTask> repositoryProvider, Provider<IssueSummaryMapper> mapperProvider) {
    return new ReaderPresenterFactory(repositoryProvider, mapperProvider);
  }

  @Override
  public ReaderPresenter get() {
    return new ReaderPresenter(repositoryProvider.get(), mapperProvider.get());
  }
}
