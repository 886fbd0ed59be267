/*
 * Exposes the application as a ReaderHost through javax.inject.Provider. Each get calls the static
 * provide, which asks the module and checks the result with Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateReaderHostFactory implements Provider<app.reader4.ReaderHost> {
  private final AppModule module;

  public AppModule_CreateReaderHostFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.reader4.ReaderHost get() {
    return provide(module);
  }

  public static AppModule_CreateReaderHostFactory create(AppModule module) {
    return new AppModule_CreateReaderHostFactory(module);
  }

  public static app.reader4.ReaderHost provide(AppModule module) {
    return Preconditions.checkNotNull(module.createReaderHost(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
