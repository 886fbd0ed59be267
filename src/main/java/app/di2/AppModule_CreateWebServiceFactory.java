/*
 * Exposes AppModule.createWebService as a javax.inject.Provider. Nothing is cached here, so each
 * get yields a new ConnectivityReceiver, typed as PauseResumeListener and passed through
 * Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateWebServiceFactory implements Provider<app.receiver.PauseResumeListener> {
  private final AppModule module;

  public AppModule_CreateWebServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.receiver.PauseResumeListener get() {
    return provide(module);
  }

  public static AppModule_CreateWebServiceFactory create(AppModule module) {
    return new AppModule_CreateWebServiceFactory(module);
  }

  public static app.receiver.PauseResumeListener provide(AppModule module) {
    return Preconditions.checkNotNull(module.createWebService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
