/*
 * Provides the application as a Context through javax.inject.Provider. Each get calls the static
 * provide, which asks the module and checks the result with Preconditions.checkNotNull.
 */
package app.di2;

import android.content.Context;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateContextFactory implements Provider<Context> {
  private final AppModule module;

  public AppModule_CreateContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provide(module);
  }

  public static AppModule_CreateContextFactory create(AppModule module) {
    return new AppModule_CreateContextFactory(module);
  }

  public static Context provide(AppModule module) {
    return Preconditions.checkNotNull(module.createContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
