/*
 * Builds a new ArticleLoader on each get. It pulls the executor, the main-thread poster and the
 * AccountManager from the three providers at that moment, so the providers' own scoping decides
 * whether loaders share those objects.
 */
package app.content;

import app.account.AccountManager;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import javax.inject.Provider;

public final class ArticleLoaderFactory implements Provider {
  private final Provider<ThreadExecutor> executorProvider;

  private final Provider<PostExecutionThread> mainThreadProvider;

  private final Provider<AccountManager> sourceProvider;

  public ArticleLoaderFactory(
      Provider<ThreadExecutor> executorProvider,
      Provider<PostExecutionThread> mainThreadProvider,
      Provider<AccountManager> sourceProvider) {
    this.executorProvider = executorProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public ArticleLoader get() {
    // A fresh instance per call matters because ArticleLoader keeps per-request callback state
    // that two users would otherwise overwrite.
    return new ArticleLoader(
        executorProvider.get(),
        mainThreadProvider.get(),
        sourceProvider.get());
  }

  /**
   * Static creation route that gives the same result as the constructor.
   */
  public static ArticleLoaderFactory create(
      Provider<ThreadExecutor> executorProvider,
      Provider<PostExecutionThread> mainThreadProvider,
      Provider<AccountManager> sourceProvider) {
    return new ArticleLoaderFactory(executorProvider, mainThreadProvider, sourceProvider);
  }
}
