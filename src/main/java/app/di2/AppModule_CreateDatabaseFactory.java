/*
 * Exposes AppModule.createDatabase as a javax.inject.Provider. create stores the module, and each
 * get calls the static provide, which fetches BillingConfig.getInstance and null-checks it.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateDatabaseFactory implements Provider<billing.BillingConfig> {
  private final AppModule module;

  public AppModule_CreateDatabaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public billing.BillingConfig get() {
    return provide(module);
  }

  public static AppModule_CreateDatabaseFactory create(AppModule module) {
    return new AppModule_CreateDatabaseFactory(module);
  }

  public static billing.BillingConfig provide(AppModule module) {
    return Preconditions.checkNotNull(module.createDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
