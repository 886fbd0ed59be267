/*
 * Static entry point only: provideCache returns AppModule.createPageCache's FeedbackPresenter
 * after Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

public final class AppModule_CreatePageCacheFactory {
  public static app.presenter.FeedbackPresenter provideCache(AppModule instance) {
    return Preconditions.checkNotNull(instance.createPageCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
