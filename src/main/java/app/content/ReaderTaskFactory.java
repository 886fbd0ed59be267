package app.content;

import javax.inject.Provider;

import app.account.AccountManager;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;

/**
 * Builds a new IssueNavigator on every get, taking a fresh instance from each provider at that moment.
 */
public final class ReaderTaskFactory implements Provider<IssueNavigator> {
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;
  private final Provider<PostExecutionThread> postExecutionThreadProvider;

  public ReaderTaskFactory(
      Provider<AccountManager> accountManagerProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.postExecutionThreadProvider = postExecutionThreadProvider;
  }

  @Override
  public IssueNavigator get() {
    // Argument order must match the IssueNavigator constructor: account manager, thread executor,
    // post-execution thread.
    return
        new IssueNavigator(
            accountManagerProvider.get(),
            threadExecutorProvider.get(),
            postExecutionThreadProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, for injection code that calls create.
   */
  public static ReaderTaskFactory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider) {
    return new ReaderTaskFactory(accountManagerProvider, threadExecutorProvider, postExecutionThreadProvider);
  }
}
