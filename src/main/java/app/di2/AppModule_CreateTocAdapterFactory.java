/*
 * Static entry point only: provideTocAdapter null-checks the binder that
 * AppModule.createTocAdapter picks from the is_phone resource.
 */
package app.di2;

import app.di.scoped.Preconditions;

public final class AppModule_CreateTocAdapterFactory {
  public static com.ralsavia.paperlitsp.presentation.view.adapter.TocBinder provideTocAdapter(AppModule module) {
    return Preconditions.checkNotNull(module.createTocAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
