/*
 * Static entry point only: provideNetworkHelper null-checks the new presenter that
 * AppModule.createNetworkHelper builds.
 */
package app.di2;

import app.di.scoped.Preconditions;

public final class AppModule_CreateNetworkHelperFactory {
  public static app.presenter.IssuePaywallPresenter provideNetworkHelper(AppModule instance) {
    return Preconditions.checkNotNull(instance.createNetworkHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
