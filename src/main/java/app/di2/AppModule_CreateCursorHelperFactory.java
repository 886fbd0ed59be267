/*
 * Provides the SsoLogoutTask binding. get pulls an SsoLogoutInteractor from the injected provider
 * and returns it, re-typed by AppModule.createCursorHelper, after Preconditions.checkNotNull.
 */
package app.di2;

import app.content.SsoLogoutInteractor;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateCursorHelperFactory implements Provider<app.content.SsoLogoutTask> {
  private final AppModule module;

  private final Provider<SsoLogoutInteractor> logoutInteractorProvider;

  public AppModule_CreateCursorHelperFactory(AppModule module, Provider<SsoLogoutInteractor> logoutInteractorProvider) {
    this.module = module;
    this.logoutInteractorProvider = logoutInteractorProvider;
  }

  @Override
  public app.content.SsoLogoutTask get() {
    // The interactor provider is asked on each get before the module runs. The single
    // SsoLogoutInteractor argument selects that overload of createCursorHelper rather than the
    // IssueInteractorImpl one.
    return provide(module, logoutInteractorProvider.get());
  }

  public static AppModule_CreateCursorHelperFactory create(AppModule module,
      Provider<SsoLogoutInteractor> logoutInteractorProvider) {
    return new AppModule_CreateCursorHelperFactory(module, logoutInteractorProvider);
  }

  public static app.content.SsoLogoutTask provide(AppModule module, SsoLogoutInteractor logoutInteractor) {
    return Preconditions.checkNotNull(module.createCursorHelper(logoutInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
