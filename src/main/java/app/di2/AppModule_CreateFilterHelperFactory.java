/*
 * Provides LogoutTask by taking a LogoutTaskImpl from its provider and returning it through
 * AppModule.createFilterHelper and Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateFilterHelperFactory implements Provider<app.content.LogoutTask> {
  private final AppModule module;

  private final Provider<app.content.LogoutTaskImpl> logoutTaskProvider;

  public AppModule_CreateFilterHelperFactory(AppModule module, Provider<app.content.LogoutTaskImpl> logoutTaskProvider) {
    this.module = module;
    this.logoutTaskProvider = logoutTaskProvider;
  }

  @Override
  public app.content.LogoutTask get() {
    // The LogoutTaskImpl argument picks the one-argument createFilterHelper. The no-argument
    // overload builds a SubscriptionPresenter instead and is not reached from here. The task
    // provider is asked anew on each get.
    return provide(module, logoutTaskProvider.get());
  }

  public static AppModule_CreateFilterHelperFactory create(AppModule module, Provider<app.content.LogoutTaskImpl> logoutTaskProvider) {
    return new AppModule_CreateFilterHelperFactory(module, logoutTaskProvider);
  }

  public static app.content.LogoutTask provide(AppModule module, app.content.LogoutTaskImpl logoutTask) {
    return Preconditions.checkNotNull(module.createFilterHelper(logoutTask), "Cannot return null from a non-@Nullable @Provides method");
  }
}
