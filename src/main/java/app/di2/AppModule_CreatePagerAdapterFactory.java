package app.di2;

import app.di.scoped.Preconditions;

/**
 * Only a static entry point; the component supplies the RalsaviaApiClient directly.
 */
public final class AppModule_CreatePagerAdapterFactory {
  public static app.config.CoverLoader provide(AppModule module, app.remote.RalsaviaApiClient client) {
    return Preconditions.checkNotNull(module.createPagerAdapter(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
