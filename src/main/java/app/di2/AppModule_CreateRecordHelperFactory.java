/*
 * Static entry point only: the caller's SearchPresenter is returned as SearchResultCallback by
 * AppModule.createRecordHelper, then null-checked.
 */
package app.di2;

import app.di.scoped.Preconditions;

public final class AppModule_CreateRecordHelperFactory {
  public static image.SearchResultCallback provideRecordHelper(AppModule module,
      app.presenter.SearchPresenter searchPresenter) {
    return Preconditions.checkNotNull(module.createRecordHelper(searchPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
