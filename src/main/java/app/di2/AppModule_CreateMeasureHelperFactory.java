/*
 * Provides PurchaseCache. get fetches a TransactionStore from helperProvider,
 * AppModule.createMeasureHelper passes it to PurchaseCache.getInstance, and
 * Preconditions.checkNotNull checks the result.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateMeasureHelperFactory implements Provider<app.purchases.PurchaseCache> {
  private final AppModule module;

  private final Provider<billing.TransactionStore> helperProvider;

  public AppModule_CreateMeasureHelperFactory(AppModule module, Provider<billing.TransactionStore> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public app.purchases.PurchaseCache get() {
    // The store is requested first on each get, so whatever helperProvider does to build or share
    // it happens before PurchaseCache.getInstance runs.
    return provide(module, helperProvider.get());
  }

  public static AppModule_CreateMeasureHelperFactory create(AppModule module, Provider<billing.TransactionStore> helperProvider) {
    return new AppModule_CreateMeasureHelperFactory(module, helperProvider);
  }

  public static app.purchases.PurchaseCache provide(AppModule module, billing.TransactionStore helper) {
    return Preconditions.checkNotNull(module.createMeasureHelper(helper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
