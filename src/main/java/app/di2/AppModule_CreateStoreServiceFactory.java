/*
 * Exposes AppModule.createStoreService as a javax.inject.Provider. Each get runs the static
 * provide, which asks StoreService.getInstance, through the module, with the application context
 * and null-checks the result.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateStoreServiceFactory implements Provider<app.store.StoreService> {
  private final AppModule module;

  public AppModule_CreateStoreServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.store.StoreService get() {
    return provide(module);
  }

  public static AppModule_CreateStoreServiceFactory create(AppModule module) {
    return new AppModule_CreateStoreServiceFactory(module);
  }

  public static app.store.StoreService provide(AppModule module) {
    return Preconditions.checkNotNull(module.createStoreService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
