/*
 * Builds a DelegatingPresenter on each get call. It constructs the presenter, then sets its
 * ResideMenuPresenter, TabBarMenuPresenter and AppConfiguration from the three providers through
 * PresenterInjector. These assignments run after the constructor's own injection, so the values
 * from the providers are the ones left in the fields.
 */
package app.presenter;

import app.config2.AppConfiguration;
import javax.inject.Provider;

public final class DelegatingPresenterFactory implements Provider {

  private final Provider<ResideMenuPresenter> secondaryPresenterProvider;

  private final Provider<TabBarMenuPresenter> tabBarPresenterProvider;

  private final Provider<AppConfiguration> helperProvider;

  public DelegatingPresenterFactory(
      Provider<ResideMenuPresenter> secondaryPresenterProvider,
      Provider<TabBarMenuPresenter> tabBarPresenterProvider,
      Provider<AppConfiguration> helperProvider) {
    this.secondaryPresenterProvider = secondaryPresenterProvider;
    this.tabBarPresenterProvider = tabBarPresenterProvider;
    this.helperProvider = helperProvider;
  }

  public static DelegatingPresenterFactory create(
      Provider<ResideMenuPresenter> secondaryPresenterProvider,
      Provider<TabBarMenuPresenter> tabBarPresenterProvider,
      Provider<AppConfiguration> helperProvider) {
    return new DelegatingPresenterFactory(
        secondaryPresenterProvider, tabBarPresenterProvider, helperProvider);
  }

  @Override
  public DelegatingPresenter get() {
    // Each call yields a new presenter and takes a value from each provider; whether those values
    // are shared depends on the providers.
    DelegatingPresenter instance = new DelegatingPresenter();
    PresenterInjector.injectSecondaryPresenter(instance, secondaryPresenterProvider.get());
    PresenterInjector.injectTabBarPresenter(instance, tabBarPresenterProvider.get());
    PresenterInjector.injectHelper(instance, helperProvider.get());
    return instance;
  }
}
