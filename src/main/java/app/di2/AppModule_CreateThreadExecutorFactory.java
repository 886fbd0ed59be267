/*
 * Exposes AppModule.createThreadExecutor as a javax.inject.Provider. create stores the module, and
 * each get runs the static provide, which returns ThreadExecutorFactory.getInstance after
 * Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateThreadExecutorFactory implements Provider<app.executor.ThreadExecutor> {
  private final AppModule module;

  public AppModule_CreateThreadExecutorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.executor.ThreadExecutor get() {
    return provide(module);
  }

  public static AppModule_CreateThreadExecutorFactory create(AppModule module) {
    return new AppModule_CreateThreadExecutorFactory(module);
  }

  public static app.executor.ThreadExecutor provide(AppModule module) {
    return Preconditions.checkNotNull(module.createThreadExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
