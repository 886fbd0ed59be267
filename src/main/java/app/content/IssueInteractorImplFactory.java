/*
 * Provider that builds a new IssueInteractorImpl on each get from a session, a thread executor and
 * a post-execution thread drawn from its providers. create is a static shortcut to the
 * constructor.
 */
package app.content;

import javax.inject.Provider;

import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.remote.AuthSession;

public final class IssueInteractorImplFactory implements Provider<IssueInteractorImpl> {
  private final Provider<AuthSession> authSessionProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;
  private final Provider<PostExecutionThread> postExecutionThreadProvider;

  public IssueInteractorImplFactory(
      Provider<AuthSession> authSessionProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider) {
    this.authSessionProvider = authSessionProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.postExecutionThreadProvider = postExecutionThreadProvider;
  }

  @Override
  public IssueInteractorImpl get() {
    // Constructor order is session, executor, post-execution thread, which differs from the order
    // ContentRequestTask and PageRequestTask take.
    return
        new IssueInteractorImpl(
            authSessionProvider.get(),
            threadExecutorProvider.get(),
            postExecutionThreadProvider.get());
  }

  public static IssueInteractorImplFactory create(
      Provider<AuthSession> authSessionProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider) {
    return new IssueInteractorImplFactory(authSessionProvider, threadExecutorProvider, postExecutionThreadProvider);
  }
}
