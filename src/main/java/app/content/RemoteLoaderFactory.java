/*
 * Builds a new RemoteLoader on each get, with its executor, main-thread poster and AuthSession
 * taken from the providers at that moment. Each caller therefore gets its own fields for the
 * request arguments and callback.
 */
package app.content;

import app.remote.AuthSession;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import javax.inject.Provider;

public final class RemoteLoaderFactory implements Provider {
  private final Provider<ThreadExecutor> executorProvider;

  private final Provider<PostExecutionThread> mainThreadProvider;

  private final Provider<AuthSession> apiProvider;

  public RemoteLoaderFactory(
      Provider<ThreadExecutor> executorProvider,
      Provider<PostExecutionThread> mainThreadProvider,
      Provider<AuthSession> apiProvider) {
    this.executorProvider = executorProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public RemoteLoader get() {
    // A fresh instance per call keeps one request's stored arguments from overwriting another's.
    return new RemoteLoader(
        executorProvider.get(),
        mainThreadProvider.get(),
        apiProvider.get());
  }

  /**
   * Static creation route that gives the same result as the constructor.
   */
  public static RemoteLoaderFactory create(
      Provider<ThreadExecutor> executorProvider,
      Provider<PostExecutionThread> mainThreadProvider,
      Provider<AuthSession> apiProvider) {
    return new RemoteLoaderFactory(executorProvider, mainThreadProvider, apiProvider);
  }
}
