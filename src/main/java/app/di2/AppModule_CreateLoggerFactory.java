/*
 * Exposes AppModule.createLogger as a javax.inject.Provider. create stores the module, and each
 * get runs the static provide, which returns DownloadStateUpdater.getInstance after a null check.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateLoggerFactory implements Provider<app.receiver.DownloadStateUpdater> {
  private final AppModule module;

  public AppModule_CreateLoggerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.receiver.DownloadStateUpdater get() {
    return provide(module);
  }

  public static AppModule_CreateLoggerFactory create(AppModule module) {
    return new AppModule_CreateLoggerFactory(module);
  }

  public static app.receiver.DownloadStateUpdater provide(AppModule module) {
    return Preconditions.checkNotNull(module.createLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
