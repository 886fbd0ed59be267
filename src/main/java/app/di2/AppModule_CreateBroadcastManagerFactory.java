/*
 * Exposes AppModule.createBroadcastManager as a javax.inject.Provider: create stores the module,
 * and get delegates to the static provide, which null-checks the result.
 */
package app.di2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateBroadcastManagerFactory implements Provider<LocalBroadcastManager> {
  private final AppModule module;

  public AppModule_CreateBroadcastManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LocalBroadcastManager get() {
    // Each get asks the module again, which hands back the process-wide LocalBroadcastManager, so
    // no caching is needed here.
    return provide(module);
  }

  public static AppModule_CreateBroadcastManagerFactory create(AppModule module) {
    return new AppModule_CreateBroadcastManagerFactory(module);
  }

  public static LocalBroadcastManager provide(AppModule module) {
    return Preconditions.checkNotNull(module.createBroadcastManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
