/*
 * Exposes AuthInfo as a javax.inject.Provider. Each get runs the static provide, which calls the
 * no-argument createCacheHelper overload and checks its result with Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateCacheHelperFactory implements Provider<app.model.AuthInfo> {
  private final AppModule module;

  public AppModule_CreateCacheHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.model.AuthInfo get() {
    return provide(module);
  }

  public static AppModule_CreateCacheHelperFactory create(AppModule module) {
    return new AppModule_CreateCacheHelperFactory(module);
  }

  public static app.model.AuthInfo provide(AppModule module) {
    return Preconditions.checkNotNull(module.createCacheHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
