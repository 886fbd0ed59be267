/*
 * Supplies AccountPresenter instances for injection. It holds one Provider per constructor
 * dependency, and on each get() it asks every provider for a value and passes the twelve results
 * into a new AccountPresenter. Nothing is resolved or cached when the factory is built, so each
 * presenter gets whatever its providers return at the moment get() runs. The presenter's
 * DownloadStateUpdater is not among these providers; AccountPresenter's constructor fetches it
 * from DownloadStateUpdater.getInstance() itself.
 */
package app.presenter;

import android.content.Context;

import app.config2.AppConfiguration;
import app.content.LogoutTask;
import app.content.SsoLogoutTask;
import app.purchases.PurchaseCache;
import app.remote.AuthSession;
import app.view.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.component.MessageHelper;
import javax.inject.Provider;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import issuelist.ServerIssueListBuilder;
import app.navigation.IssueListener;

/**
 * Implements the raw Provider type, so the AccountPresenter return type of get() satisfies
 * Provider's Object get(), and callers holding it as a plain Provider receive an Object.
 */
public final class AccountPresenterFactory implements Provider {

  /**
   * One provider per AccountPresenter constructor parameter, in the constructor's argument order;
   * they are only stored here and read in get().
   */
  private final Provider<Context> contextProvider;
  private final Provider<AuthSession> authSessionProvider;
  private final Provider<ThreadExecutor> threadExecutorProvider;
  private final Provider<PostExecutionThread> postExecutionThreadProvider;
  private final Provider<AppConfiguration> appConfigurationProvider;
  private final Provider<IssueListener> issueListenerProvider;
  private final Provider<ServerIssueListBuilder> issueListBuilderProvider;
  private final Provider<PurchaseCache> purchaseCacheProvider;
  private final Provider<IssuePresenter> issuePresenterProvider;
  private final Provider<MessageHelper> messageHelperProvider;
  private final Provider<SsoLogoutTask> ssoLogoutTaskProvider;
  private final Provider<LogoutTask> logoutTaskProvider;

  public AccountPresenterFactory(Provider<Context> contextProvider,
      Provider<AuthSession> authSessionProvider, Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<IssueListener> issueListenerProvider,
      Provider<ServerIssueListBuilder> issueListBuilderProvider,
      Provider<PurchaseCache> purchaseCacheProvider,
      Provider<IssuePresenter> issuePresenterProvider, Provider<MessageHelper> messageHelperProvider,
      Provider<SsoLogoutTask> ssoLogoutTaskProvider, Provider<LogoutTask> logoutTaskProvider) {
    this.contextProvider = contextProvider;
    this.authSessionProvider = authSessionProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.postExecutionThreadProvider = postExecutionThreadProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.issueListenerProvider = issueListenerProvider;
    this.issueListBuilderProvider = issueListBuilderProvider;
    this.purchaseCacheProvider = purchaseCacheProvider;
    this.issuePresenterProvider = issuePresenterProvider;
    this.messageHelperProvider = messageHelperProvider;
    this.ssoLogoutTaskProvider = ssoLogoutTaskProvider;
    this.logoutTaskProvider = logoutTaskProvider;
  }

  /**
   * Static equivalent of the constructor: it forwards all twelve providers unchanged and returns a
   * new factory on each call. It does no checks, so a null provider only fails later, with a
   * NullPointerException in get().
   */
  public static AccountPresenterFactory create(Provider<Context> contextProvider,
      Provider<AuthSession> authSessionProvider, Provider<ThreadExecutor> threadExecutorProvider,
      Provider<PostExecutionThread> postExecutionThreadProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<IssueListener> issueListenerProvider,
      Provider<ServerIssueListBuilder> issueListBuilderProvider,
      Provider<PurchaseCache> purchaseCacheProvider,
      Provider<IssuePresenter> issuePresenterProvider, Provider<MessageHelper> messageHelperProvider,
      Provider<SsoLogoutTask> ssoLogoutTaskProvider, Provider<LogoutTask> logoutTaskProvider) {
    return new AccountPresenterFactory(contextProvider, authSessionProvider, threadExecutorProvider,
        postExecutionThreadProvider, appConfigurationProvider, issueListenerProvider,
        issueListBuilderProvider, purchaseCacheProvider, issuePresenterProvider,
        messageHelperProvider, ssoLogoutTaskProvider, logoutTaskProvider);
  }

  @Override
  public AccountPresenter get() {
    // Creates a new presenter on every call, calling each provider's get() once in constructor
    // order: context, auth session, thread executor, post-execution thread, configuration, issue
    // listener, issue list builder, purchase cache, issue presenter, message helper, SSO logout
    // task, logout task. A new constructor parameter needs a field, a parameter in the constructor
    // and in create(), and an argument here.
    return new AccountPresenter(contextProvider.get(), authSessionProvider.get(),
        threadExecutorProvider.get(), postExecutionThreadProvider.get(),
        appConfigurationProvider.get(), issueListenerProvider.get(),
        issueListBuilderProvider.get(), purchaseCacheProvider.get(),
        issuePresenterProvider.get(), messageHelperProvider.get(),
        ssoLogoutTaskProvider.get(), logoutTaskProvider.get());
  }
}
