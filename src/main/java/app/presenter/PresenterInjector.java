/*
 * Static setters that write DelegatingPresenter's three injected fields directly, which works
 * because the fields are package-visible and this class is in the same package.
 */
package app.presenter;

import app.config2.AppConfiguration;

public final class PresenterInjector {
  public static void injectTabBarPresenter(
      DelegatingPresenter instance, TabBarMenuPresenter tabBarPresenter) {
    instance.tabBarPresenter = tabBarPresenter;
  }

  public static void injectHelper(DelegatingPresenter instance, AppConfiguration helper) {
    instance.helper = helper;
  }

  public static void injectSecondaryPresenter(
      DelegatingPresenter instance, ResideMenuPresenter secondaryPresenter) {
    instance.secondaryPresenter = secondaryPresenter;
  }
}
