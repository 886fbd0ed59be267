/*
 * A Provider that builds a new AccountExpirationChecker on every get call from six dependency
 * providers. Each of those providers is asked again on every call, so whether dependencies are
 * shared between checkers depends on those providers. The constructor and create are equivalent;
 * create only forwards its arguments.
 */
package app.presenter;

import android.content.Context;

import javax.inject.Provider;
import app.model.AppAccountList;
import app.remote.AuthSession;
import app.view.IssuePresenter;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;

public final class AccountExpirationCheckerFactory implements Provider<AccountExpirationChecker> {
  /**
   * Kept as providers rather than values, so nothing is resolved until get runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AppAccountList> appAccountListProvider;

  private final Provider<AuthSession> ssoManagerProvider;

  private final Provider<IssuePresenter> loginManagerProvider;

  private final Provider<ThreadExecutor> backgroundExecutorProvider;

  private final Provider<PostExecutionThread> uiExecutorProvider;

  public AccountExpirationCheckerFactory(Provider<Context> contextProvider,
      Provider<AppAccountList> appAccountListProvider,
      Provider<AuthSession> ssoManagerProvider,
      Provider<IssuePresenter> loginManagerProvider,
      Provider<ThreadExecutor> backgroundExecutorProvider,
      Provider<PostExecutionThread> uiExecutorProvider) {
    this.contextProvider = contextProvider;
    this.appAccountListProvider = appAccountListProvider;
    this.ssoManagerProvider = ssoManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    this.uiExecutorProvider = uiExecutorProvider;
  }

  public static AccountExpirationCheckerFactory create(Provider<Context> contextProvider,
      Provider<AppAccountList> appAccountListProvider,
      Provider<AuthSession> ssoManagerProvider,
      Provider<IssuePresenter> loginManagerProvider,
      Provider<ThreadExecutor> backgroundExecutorProvider,
      Provider<PostExecutionThread> uiExecutorProvider) {
    return new AccountExpirationCheckerFactory(contextProvider, appAccountListProvider, ssoManagerProvider, loginManagerProvider, backgroundExecutorProvider, uiExecutorProvider);
  }

  @Override
  public AccountExpirationChecker get() {
    // Arguments follow the checker's constructor order. That constructor reads the account list at
    // once, so the list provider must return one that holds an account.
    return new AccountExpirationChecker(contextProvider.get(), appAccountListProvider.get(), ssoManagerProvider.get(), loginManagerProvider.get(), backgroundExecutorProvider.get(), uiExecutorProvider.get());
  }
}
