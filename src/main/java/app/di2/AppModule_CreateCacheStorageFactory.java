/*
 * Wraps AppModule.createCacheStorage in a javax.inject.Provider. Each get reaches the module
 * again, so every call yields a new TranslationBinder typed as ColorApplier.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateCacheStorageFactory implements Provider<app.config2.ColorApplier> {
  private final AppModule module;

  public AppModule_CreateCacheStorageFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.config2.ColorApplier get() {
    return provide(module);
  }

  public static AppModule_CreateCacheStorageFactory create(AppModule module) {
    return new AppModule_CreateCacheStorageFactory(module);
  }

  public static app.config2.ColorApplier provide(AppModule module) {
    return Preconditions.checkNotNull(module.createCacheStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
