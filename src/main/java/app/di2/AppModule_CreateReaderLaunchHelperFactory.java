/*
 * Wraps AppModule.createReaderLaunchHelper in a javax.inject.Provider. Nothing is stored beyond
 * the module, so each get yields a new ProductBundlesPresenter, null-checked by the static
 * provide.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateReaderLaunchHelperFactory implements Provider<app.presenter.ProductBundlesPresenter> {
  private final AppModule module;

  public AppModule_CreateReaderLaunchHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.presenter.ProductBundlesPresenter get() {
    return provide(module);
  }

  public static AppModule_CreateReaderLaunchHelperFactory create(AppModule module) {
    return new AppModule_CreateReaderLaunchHelperFactory(module);
  }

  public static app.presenter.ProductBundlesPresenter provide(AppModule module) {
    return Preconditions.checkNotNull(module.createReaderLaunchHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
