/*
 * Exposes AppModule.createUtilHelper as a javax.inject.Provider. Nothing is cached here, so each
 * get calls CoverUrlProvider.newInstance through the module and passes the result through
 * Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateUtilHelperFactory implements Provider<com.ralsavia.reader.util.CoverUrlRetriever> {
  private final AppModule module;

  public AppModule_CreateUtilHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public com.ralsavia.reader.util.CoverUrlRetriever get() {
    return provide(module);
  }

  public static AppModule_CreateUtilHelperFactory create(AppModule module) {
    return new AppModule_CreateUtilHelperFactory(module);
  }

  public static com.ralsavia.reader.util.CoverUrlRetriever provide(AppModule module) {
    return Preconditions.checkNotNull(module.createUtilHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
