/*
 * Wraps AppModule.createDialogFactory in a javax.inject.Provider. Nothing is cached here, so each
 * get reaches the module and receives a new DialogFactory after Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateDialogFactoryFactory implements Provider<app.injection.DialogFactory> {
  private final AppModule module;

  public AppModule_CreateDialogFactoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.injection.DialogFactory get() {
    return provide(module);
  }

  public static AppModule_CreateDialogFactoryFactory create(AppModule module) {
    return new AppModule_CreateDialogFactoryFactory(module);
  }

  public static app.injection.DialogFactory provide(AppModule module) {
    return Preconditions.checkNotNull(module.createDialogFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
