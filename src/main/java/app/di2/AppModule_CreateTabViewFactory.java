/*
 * Exposes AppModule.createTabView as a javax.inject.Provider. create stores the module, and each
 * get calls the static provide, which fetches TabView.getInstance from the module and passes it
 * through Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

import javax.inject.Provider;

public final class AppModule_CreateTabViewFactory implements Provider<com.ralsavia.paperlitsp.presentation.view.component.TabView> {
  private final AppModule module;

  public AppModule_CreateTabViewFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public com.ralsavia.paperlitsp.presentation.view.component.TabView get() {
    return provide(module);
  }

  public static AppModule_CreateTabViewFactory create(AppModule module) {
    return new AppModule_CreateTabViewFactory(module);
  }

  public static com.ralsavia.paperlitsp.presentation.view.component.TabView provide(AppModule module) {
    return Preconditions.checkNotNull(module.createTabView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
