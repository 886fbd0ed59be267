/*
 * Provider that builds a new LoginPresenter on each get call from four providers: context, auth
 * session, thread executor and post-execution thread. create only wraps the constructor. Values
 * are fetched inside get, so each presenter gets whatever the providers return at that time.
 */
package app.presenter;

import android.content.Context;

import javax.inject.Provider;
import app.remote.AuthSession;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;

public final class ServiceFactory implements Provider {

  private final Provider<Context> contextProvider;

  private final Provider<AuthSession> authSessionProvider;

  private final Provider<ThreadExecutor> threadExecutorProvider;

  private final Provider<PostExecutionThread> postExecutionThreadProvider;

  public ServiceFactory(
      Provider<Context> contextProvider,
      Provider<AuthSession> authSessionProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider) {
    this.contextProvider = contextProvider;
    this.authSessionProvider = authSessionProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.postExecutionThreadProvider = postExecutionThreadProvider;
  }

  public static ServiceFactory create(
      Provider<Context> contextProvider,
      Provider<AuthSession> authSessionProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider) {
    return new ServiceFactory(
        contextProvider, authSessionProvider, threadExecutorProvider, postExecutionThreadProvider);
  }

  @Override
  public LoginPresenter get() {
    // Argument order follows the LoginPresenter constructor: context, session, thread executor,
    // post-execution thread.
    return new LoginPresenter(
        contextProvider.get(),
        authSessionProvider.get(),
        threadExecutorProvider.get(),
        postExecutionThreadProvider.get());
  }
}
