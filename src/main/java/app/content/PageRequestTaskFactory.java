/*
 * Provider that builds a new PageRequestTask on each get from the executor, post-execution thread
 * and session providers. create is a static shortcut to the constructor.
 */
package app.content;

import javax.inject.Provider;

import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.remote.AuthSession;

public final class PageRequestTaskFactory implements Provider<PageRequestTask> {
  private final Provider<ThreadExecutor> threadExecutorProvider;
  private final Provider<PostExecutionThread> postExecutionThreadProvider;
  private final Provider<AuthSession> authSessionProvider;

  public PageRequestTaskFactory(
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider,
      Provider<AuthSession> authSessionProvider) {
    this.threadExecutorProvider = threadExecutorProvider;
    this.postExecutionThreadProvider = postExecutionThreadProvider;
    this.authSessionProvider = authSessionProvider;
  }

  @Override
  public PageRequestTask get() {
    // Each get calls every provider again, so two tasks share collaborators only if the providers
    // return shared instances. The order matches the PageRequestTask constructor.
    return
        new PageRequestTask(
            threadExecutorProvider.get(),
            postExecutionThreadProvider.get(),
            authSessionProvider.get());
  }

  public static PageRequestTaskFactory create(
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider,
      Provider<AuthSession> authSessionProvider) {
    return new PageRequestTaskFactory(threadExecutorProvider, postExecutionThreadProvider, authSessionProvider);
  }
}
