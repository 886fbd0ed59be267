/*
 * Static entry point only: the caller supplies the IssueListener, which
 * AppModule.createPagerHelper wraps in a new IssueNavigator.
 */
package app.di2;

import app.di.scoped.Preconditions;

public final class AppModule_CreatePagerHelperFactory {
  public static app.presenter.IssueNavigator provideHelper(AppModule module, app.navigation.IssueListener opener) {
    return Preconditions.checkNotNull(module.createPagerHelper(opener), "Cannot return null from a non-@Nullable @Provides method");
  }
}
