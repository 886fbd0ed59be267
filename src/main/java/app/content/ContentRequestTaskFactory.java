/*
 * Provider that builds a new ContentRequestTask on each get, pulling an executor, a post-execution
 * thread and an auth session from the injected providers at that moment. The static create method
 * is a plain shortcut to the constructor.
 */
package app.content;

import javax.inject.Provider;

import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.remote.AuthSession;

public final class ContentRequestTaskFactory implements Provider<ContentRequestTask> {
    private final Provider<ThreadExecutor> threadExecutorProvider;
    private final Provider<PostExecutionThread> postExecutionThreadProvider;
    private final Provider<AuthSession> authSessionProvider;

    public ContentRequestTaskFactory(
            Provider<ThreadExecutor> threadExecutorProvider,
            Provider<PostExecutionThread> postExecutionThreadProvider,
            Provider<AuthSession> authSessionProvider) {
        this.threadExecutorProvider = threadExecutorProvider;
        this.postExecutionThreadProvider = postExecutionThreadProvider;
        this.authSessionProvider = authSessionProvider;
    }

    @Override
    public ContentRequestTask get() {
        // Argument order follows the ContentRequestTask constructor: executor, post-execution
        // thread, session. Each get calls every provider again, so whether tasks share instances
        // depends on those providers.
        return
                new ContentRequestTask(
                        threadExecutorProvider.get(),
                        postExecutionThreadProvider.get(),
                        authSessionProvider.get());
    }

    public static ContentRequestTaskFactory create(
            Provider<ThreadExecutor> threadExecutorProvider,
            Provider<PostExecutionThread> postExecutionThreadProvider,
            Provider<AuthSession> authSessionProvider) {
        return new ContentRequestTaskFactory(threadExecutorProvider, postExecutionThreadProvider, authSessionProvider);
    }
}
