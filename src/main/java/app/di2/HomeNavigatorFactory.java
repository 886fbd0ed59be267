/*
 * Supplies a HomeNavigator that the module's createReaderStore builds from a NativeHomePresenter,
 * fetched from its provider on each get().
 */
package app.di2;

import javax.inject.Provider;
import app.bootstrap.HomeNavigator;
import app.bootstrap.NativeHomePresenter;
import app.di.scoped.Preconditions;

public final class HomeNavigatorFactory implements Provider<HomeNavigator> {
  private final AppModule component;

  /**
   * Asked once per get(); its binding decides whether presenters are shared.
   */
  private final Provider<NativeHomePresenter> provider;

  public HomeNavigatorFactory(AppModule component, Provider<NativeHomePresenter> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static HomeNavigatorFactory create(AppModule component, Provider<NativeHomePresenter> provider) {
    return new HomeNavigatorFactory(component, provider);
  }

  /**
   * Takes a resolved presenter so callers can build without a factory; the result passes through
   * Preconditions.checkNotNullWithMessage.
   */
  public static HomeNavigator provideHomeNavigator(AppModule component, NativeHomePresenter nativeHomePresenter) {
    return Preconditions.checkNotNullWithMessage(component.createReaderStore(nativeHomePresenter), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HomeNavigator get() {
    return provideHomeNavigator(component, provider.get());
  }
}
