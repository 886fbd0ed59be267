/*
 * Provider that builds a new StorageRequestTask on each get from an executor provider and a
 * session provider. create is a static shortcut to the constructor.
 */
package app.content;

import javax.inject.Provider;

import app.executor.ThreadExecutor;
import app.remote.AuthSession;

public final class StorageRequestTaskFactory implements Provider<StorageRequestTask> {
  private final Provider<ThreadExecutor> threadExecutorProvider;
  private final Provider<AuthSession> authSessionProvider;

  public StorageRequestTaskFactory(
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<AuthSession> authSessionProvider) {
    this.threadExecutorProvider = threadExecutorProvider;
    this.authSessionProvider = authSessionProvider;
  }

  @Override
  public StorageRequestTask get() {
    // No post-execution thread is supplied, since the task never reports back; the order is
    // executor, then session.
    return
        new StorageRequestTask(
            threadExecutorProvider.get(),
            authSessionProvider.get());
  }

  public static StorageRequestTaskFactory create(
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<AuthSession> authSessionProvider) {
    return new StorageRequestTaskFactory(threadExecutorProvider, authSessionProvider);
  }
}
