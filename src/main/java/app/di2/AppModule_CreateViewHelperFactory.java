/*
 * Provides BitmapLoader by fetching a BitmapMemoryCache from cacheProvider and returning it
 * through AppModule.createViewHelper and Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateViewHelperFactory implements Provider<app.image.BitmapLoader> {
  private final AppModule module;

  private final Provider<app.image.BitmapMemoryCache> cacheProvider;

  public AppModule_CreateViewHelperFactory(AppModule module, Provider<app.image.BitmapMemoryCache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public app.image.BitmapLoader get() {
    // The module returns the cache argument itself, so the BitmapLoader handed out is the very
    // object cacheProvider produced on this call.
    return provide(module, cacheProvider.get());
  }

  public static AppModule_CreateViewHelperFactory create(AppModule module, Provider<app.image.BitmapMemoryCache> cacheProvider) {
    return new AppModule_CreateViewHelperFactory(module, cacheProvider);
  }

  public static app.image.BitmapLoader provide(AppModule module, app.image.BitmapMemoryCache cache) {
    return Preconditions.checkNotNull(module.createViewHelper(cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
