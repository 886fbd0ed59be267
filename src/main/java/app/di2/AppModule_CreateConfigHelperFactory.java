/*
 * Exposes AppModule.createConfigHelper as a javax.inject.Provider. create stores the module, and
 * each get runs the static provide, which fetches ArchiveIssueReceiver.getInstance and null-checks
 * it.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateConfigHelperFactory implements Provider<app.receiver.ArchiveIssueReceiver> {
  private final AppModule module;

  public AppModule_CreateConfigHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public app.receiver.ArchiveIssueReceiver get() {
    return provide(module);
  }

  public static AppModule_CreateConfigHelperFactory create(AppModule module) {
    return new AppModule_CreateConfigHelperFactory(module);
  }

  public static app.receiver.ArchiveIssueReceiver provide(AppModule module) {
    return Preconditions.checkNotNull(module.createConfigHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
