/*
 * Exposes AppModule.createRenderHelper as a javax.inject.Provider. Nothing is cached here, so each
 * get builds a new AppConfiguration through the module and passes it through
 * Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateRenderHelperFactory implements Provider<app.config2.AppConfiguration> {
  private final AppModule module;

  public AppModule_CreateRenderHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.config2.AppConfiguration get() {
    return provide(module);
  }

  public static AppModule_CreateRenderHelperFactory create(AppModule module) {
    return new AppModule_CreateRenderHelperFactory(module);
  }

  public static app.config2.AppConfiguration provide(AppModule module) {
    return Preconditions.checkNotNull(module.createRenderHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
