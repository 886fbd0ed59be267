/*
 * Exposes AppModule.createFileUtil as a javax.inject.Provider. Each get builds a new
 * PublicStorageAssetResolver through the module, not the one AppModule.getLoaderHelper caches.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateFileUtilFactory implements Provider<com.ralsavia.reader.util.WebAssetResolver> {
  private final AppModule module;

  public AppModule_CreateFileUtilFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public com.ralsavia.reader.util.WebAssetResolver get() {
    return provide(module);
  }

  public static AppModule_CreateFileUtilFactory create(AppModule module) {
    return new AppModule_CreateFileUtilFactory(module);
  }

  public static com.ralsavia.reader.util.WebAssetResolver provide(AppModule module) {
    return Preconditions.checkNotNull(module.createFileUtil(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
