/*
 * Static entry point only: AppModule.createBookmarkService's BrowserUrlReceiver goes through
 * Preconditions.checkNotNull before being returned.
 */
package app.di2;

import app.di.scoped.Preconditions;

public final class AppModule_CreateBookmarkServiceFactory {
  public static app.receiver.PpbtBroadcastReceiver provideBookmarkService(AppModule module) {
    return Preconditions.checkNotNull(module.createBookmarkService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
