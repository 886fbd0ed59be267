/*
 * Exposes AppModule.createPostExecutionThread as a javax.inject.Provider. create stores the
 * module, and each get calls the static provide, which returns MainThreadFactory.getInstance after
 * a null check.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreatePostExecutionThreadFactory implements Provider<app.executor.PostExecutionThread> {
  private final AppModule module;

  public AppModule_CreatePostExecutionThreadFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.executor.PostExecutionThread get() {
    return provide(module);
  }

  public static AppModule_CreatePostExecutionThreadFactory create(AppModule module) {
    return new AppModule_CreatePostExecutionThreadFactory(module);
  }

  public static app.executor.PostExecutionThread provide(AppModule module) {
    return Preconditions.checkNotNull(module.createPostExecutionThread(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
