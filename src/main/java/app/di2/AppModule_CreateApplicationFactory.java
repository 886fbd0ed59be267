/*
 * Exposes AppModule.createApplication as a javax.inject.Provider. create stores the module, and
 * each get calls the static provide, which runs the module method and passes its result through
 * Preconditions.checkNotNull.
 */
package app.di2;

import com.ralsavia.paperlitsp.SPApplication;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateApplicationFactory implements Provider<SPApplication> {
  private final AppModule module;

  public AppModule_CreateApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SPApplication get() {
    return provide(module);
  }

  public static AppModule_CreateApplicationFactory create(AppModule module) {
    return new AppModule_CreateApplicationFactory(module);
  }

  public static SPApplication provide(AppModule module) {
    return Preconditions.checkNotNull(module.createApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
