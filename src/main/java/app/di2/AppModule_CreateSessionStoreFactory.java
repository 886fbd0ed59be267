/*
 * Exposes AppModule.createSessionStore as a javax.inject.Provider. create stores the module, and
 * each get calls the static provide, which returns AppAccountList.getInstance after a null check.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateSessionStoreFactory implements Provider<app.model.AppAccountList> {
  private final AppModule module;

  public AppModule_CreateSessionStoreFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.model.AppAccountList get() {
    return provide(module);
  }

  public static AppModule_CreateSessionStoreFactory create(AppModule module) {
    return new AppModule_CreateSessionStoreFactory(module);
  }

  public static app.model.AppAccountList provide(AppModule module) {
    return Preconditions.checkNotNull(module.createSessionStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
