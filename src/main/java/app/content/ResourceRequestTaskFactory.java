/*
 * Provider that builds a new ResourceRequestTask on each get, taking configuration, session,
 * executor and post-execution thread from four providers at that moment. create is a static
 * shortcut to the constructor.
 */
package app.content;

import javax.inject.Provider;

import app.config2.AppConfiguration;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.remote.AuthSession;

public final class ResourceRequestTaskFactory implements Provider<ResourceRequestTask> {
  /**
   * Supplies the AppConfiguration whose billing-store flag the task checks on every run.
   */
  private final Provider<AppConfiguration> appConfigurationProvider;
  private final Provider<AuthSession> authSessionProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;
  private final Provider<PostExecutionThread> postExecutionThreadProvider;

  public ResourceRequestTaskFactory(
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<AuthSession> authSessionProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.authSessionProvider = authSessionProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.postExecutionThreadProvider = postExecutionThreadProvider;
  }

  @Override
  public ResourceRequestTask get() {
    // Order must match the ResourceRequestTask constructor: configuration, session, executor,
    // post-execution thread. The configuration decides whether run fetches billing info.
    return
        new ResourceRequestTask(
            appConfigurationProvider.get(),
            authSessionProvider.get(),
            threadExecutorProvider.get(),
            postExecutionThreadProvider.get());
  }

  public static ResourceRequestTaskFactory create(
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<AuthSession> authSessionProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider) {
    return new ResourceRequestTaskFactory(
        appConfigurationProvider, authSessionProvider, threadExecutorProvider, postExecutionThreadProvider);
  }
}
