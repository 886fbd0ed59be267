/*
 * Static entry point only: provideOptionsHelper returns AppModule.createDownloadHelper's new
 * presenter after Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

public final class AppModule_CreateDownloadHelperFactory {
  public static app.presenter.DeleteAccountPresenter provideOptionsHelper(AppModule instance) {
    return Preconditions.checkNotNull(instance.createDownloadHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
