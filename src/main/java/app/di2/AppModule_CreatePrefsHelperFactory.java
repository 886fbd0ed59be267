/*
 * Static entry point only: provideStatsHelper null-checks the new BillingServiceConnector that
 * AppModule.createPrefsHelper builds.
 */
package app.di2;

import app.di.scoped.Preconditions;

public final class AppModule_CreatePrefsHelperFactory {
  public static app.nav.BillingServiceConnector provideStatsHelper(AppModule module) {
    return Preconditions.checkNotNull(module.createPrefsHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
